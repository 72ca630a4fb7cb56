package edu.evbetra.teacher.model;

import java.io.Serializable;
import java.util.List;

/**
 * Matches the quesiton_content sample above. listenurl and retcode are not in the sample but sit
 * beside it.
 */
public class OneStudentQuestionInfo implements Serializable{
//"quesiton_content":{
// "qid":11388758,
// "results":[],
// "count":0,
// "videourl":"",
// "qtype":"Q_CLASSIFICATION",
// "answer":[],
// "level":-1,
// "index":2,
// "kps":[
//    {"question_num":7075,"kp_type":"knowledge_point","department_num":0,"count":-1,"name":"指数函数","id":1,"radio":-1}
// ],
// "wkps":[
//   {"question_num":0,"kp_type":"weak_knowledge_point","department_num":0,"count":0,"name":"指数函数","id":1,"radio":-1}
// ],
// "content":"<p>下列等式运算正确的是（&nbsp;&nbsp;&nbsp; &nbsp;）</p><p>A．&#120;&#100;&#160;&#8226;&#160;&#120;&#178;=&#120;&#179;</p><p>B．&#120;&#178;&#8729;&#120;4&#160;=&#160;&#120;8</p><p>C．（&#120;&#179;&#65289;&#8308;=&#120;&#8242;&#178;</p><p>D．&#120;&#8240;&#247;&#120;&#178;&nbsp;=&#120;&#179;</p>",
// "explanation":"试题答案：分析： ①a0（a≠0）有意义，若a≠0（02有意义）;    ②nam  na (a0,m,nN,且n1); ③0的正分数指数幂等于0,0的负分数指数幂没有意义； ④有理数的运算法则对指数幂同样适用.    ⑤有理数的大小比较方法对指数式的大小比较也适用 探索：若131（13）2  ,313 1则。 试比较 3与313 的大小。另一个忽略==========请把其修改好=========== 无填空题！！！=========== "
// }
    public Object answer;
    public int count;
    /**
     * results and answer arrive as empty arrays in the sample. results holds untyped elements, and
     * answer is a bare Object.
     */
    public List<Object> results;
    public String videourl;
    public String content;
    public String qtype;
    public long qid;
    public int level;
    public int index;
    public String explanation;
    /**
     * Reuses the ListenItem shape from OneQuestionInfo.
     */
    public OneQuestionInfo.ListenItem listenurl;
    public int retcode;
    public List<WeakItem> kps;
    public List<WeakItem> wkps;




}
