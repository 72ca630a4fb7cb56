/*
 * Holds an identity check response: retcode at the top level, and an Identity with its state,
 * refusal reason, id number, name and two id picture references.
 */
package edu.evbetra.teacher.model;

import java.io.Serializable;

public class IdentificationInfo implements Serializable{

    public static class Identity implements Serializable {

        public String msg;
        /**
         * msg : ok
         * authentication_state : 0              #0 -> 审核中；1 -> 审核通过；2 -> 审核未通过
         * refuse_reason :
         */

        public int authentication_state;
        public String refuse_reason;
        public String id_number;
        public String name;
        public String id_pic_positive;
        public String id_pic_back;
    }

    public Identity identity_authentication;
    public int retcode;
}
