/*
 * Keeps a local SQLite cache of a teacher's students, classes, groups, class and group
 * memberships, question details, preview questions, wrong-answer questions and knowledge points,
 * behind one lazily created shared helper. Callers must call setContext before the first
 * getInstance, because the helper is built from that stored context. Each public read or write
 * opens the database through the helper and does its work, with writes grouped in a transaction
 * using precompiled statements. It then closes the database in a finally block, so the next call
 * opens it again. Schema changes drop and recreate tables instead of migrating rows, and the
 * replace methods rebuild a set of tables before bulk-inserting fresh data.
 */
package edu.evbetra.teacher.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import edu.evbetra.teacher.model.AllStudentList;
import edu.evbetra.teacher.model.ClassInfo;
import edu.evbetra.teacher.model.Content;
import edu.evbetra.teacher.model.ErrorQuestionDetailInfo;
import edu.evbetra.teacher.model.GroupInfo;
import edu.evbetra.teacher.model.QuestionDetailInfo;
import edu.evbetra.teacher.model.StudentInfo;
import edu.evbetra.teacher.model.VersionTextBookDetailInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * SQLiteOpenHelper subclass used as one shared instance per process; the private constructor
 * forces every caller through getInstance.
 */
public class TeacherDatabase extends SQLiteOpenHelper {

    /**
     * File name of the database in the app's database directory. Together with VERSION, it decides
     * whether the platform runs onCreate or onUpgrade on first open; any version above the
     * installed one wipes and rebuilds all tables.
     */
    private final static String NAME = "yjyx.db";
    // Increase database version number in indicate update tables.
    private final static int VERSION = 8;

    /**
     * Set by setContext and read only when the shared helper is first built. Precondition:
     * setContext must run before the first getInstance call, or the helper is constructed with
     * whatever value this field holds at that moment.
     */
    private static Context appContext;
    /**
     * Lazily created shared helper; it is assigned only inside the synchronized block of
     * getInstance.
     */
    private static TeacherDatabase instance;

    /**
     * Passes the fixed file name, the default cursor factory (null) and VERSION. The platform then
     * calls onCreate for a new file or onUpgrade for an older one the first time a database is
     * requested.
     */
    private TeacherDatabase(Context context) {
        super(context, NAME, null, VERSION);
    }

    /**
     * Only the first getInstance call reads this value. Calling setContext again later changes the
     * field but has no effect on an instance that already exists.
     */
    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * Double-checked creation. The outer null test avoids taking the class lock once the helper
     * exists. The inner test, under the lock, stops two threads that both saw null from each
     * building a helper.
     */
    public static TeacherDatabase getInstance() {
        if (instance == null) {
            synchronized (TeacherDatabase.class) {
                if (instance == null) {
                    instance = new TeacherDatabase(appContext);
                }
            }
        }
        return instance;
    }

    /**
     * Every statement uses IF NOT EXISTS, so this also serves as the recreate step after partial
     * drops. rebuildStudentTables calls it after removing only five tables, and the four tables
     * still present are left unchanged.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // student_id is the primary key, so a plain insert of an id already present fails.
        // isyjmember holds 1 or 0 as written by insertStudents; the readers treat only 1 as true.
        db.execSQL("CREATE TABLE IF NOT EXISTS t_students(student_id INTEGER PRIMARY KEY NOT NULL , "
                + "realname VARCHAR, avatar_url VARCHAR, isyjmember INTEGER, id INTEGER);");

        // class_id is the key. classname holds the grade name and class name joined together by
        // insertClasses, not the class name alone.
        db.execSQL("CREATE TABLE IF NOT EXISTS t_classes(class_id INTEGER PRIMARY KEY NOT NULL , "
                + "classname VARCHAR, gradeid INTEGER, invitecode VARCHAR);");

        db.execSQL("CREATE TABLE IF NOT EXISTS t_groups(group_id INTEGER PRIMARY KEY NOT NULL , "
                + "groupname VARCHAR);");

        // The join tables have no primary key or unique constraint, so the same (class, student)
        // or (group, student) pair can be stored more than once. queryClassesByStudentIds uses
        // DISTINCT, and getClassIdByStudentMap keeps only the first class found per student.
        db.execSQL("CREATE TABLE IF NOT EXISTS t_class_student(class_id INTEGER NOT NULL , "
                + "student_id INTEGER NOT NULL);");

        // Filled by insertGroups and insertGroupStudents and emptied pair by pair with
        // deleteGroupStudent, which removes every copy of a pair at once.
        db.execSQL("CREATE TABLE IF NOT EXISTS t_group_student(group_id INTEGER NOT NULL , "
                + "student_id INTEGER NOT NULL);");

        //主键：question_id INTEGER NOT NULL , -  question_type VARCHAR NOT NULL
        db.execSQL("CREATE TABLE IF NOT EXISTS t_questions(question_id INTEGER NOT NULL , "
                + "question_type VARCHAR NOT NULL, question_name VARCHAR, question_content NTEXT, explanation NTEXT, " +
                "level INTEGER, answer VARCHAR, videourl VARCHAR, updatetime INTEGER,listenurl VARCHAR, " +
                "primary key(question_id, question_type));");

        // taskTypeLesson is part of the key, so the same question id and type can be kept once for
        // each taskTypeLesson value. deleteDefaultPreviewQuestions removes only the rows whose
        // value is 1.
        db.execSQL("CREATE TABLE IF NOT EXISTS t_preview_questions(question_id INTEGER NOT NULL , "
                + "question_type VARCHAR NOT NULL, question_name VARCHAR, question_content NTEXT, " +
                "level INTEGER, taskTypeLesson INTEGER, answer NTEXT, requireprocess VARCHAR, createtime INTEGER ,listenurl VARCHAR, " +
                "primary key(question_id, question_type, taskTypeLesson));");

        // Here question_type is an INTEGER, while t_questions and t_preview_questions store it as
        // text. The two columns named id and type are separate from question_id and question_type,
        // and each is written from its own field.
        db.execSQL("CREATE TABLE IF NOT EXISTS t_error_questions(question_id INTEGER NOT NULL, " +
                "question_type INTEGER, total_wrong_num INTEGER, question_answer VARCHAR, question_content NTEXT, " +
                "id INTEGER, type VARCHAR, level INTEGER, listenurl VARCHAR, " +
                "primary key(question_id, question_type));");

        // knowledge_id holds a composite text key built by insertKnowledge from the book id, an
        // equals sign and the point id. For example, book 12 and point 7 give "12=7";
        // queryKnowledge looks rows up by that same form.
        db.execSQL("CREATE TABLE IF NOT EXISTS t_knowledge(knowledge_id VARCHAR PRIMARY KEY NOT NULL, " +
                "parent_knowledge VARCHAR NOT NULL, knowledge_name VARCHAR);");
    }

    /**
     * Called by the platform when the stored version is below VERSION. Rows are not migrated:
     * every cached table is dropped and rebuilt empty, so all data must be fetched again after an
     * app update that raises the version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Returns early when there is no real version increase, so a call with equal or lower
        // numbers leaves the existing data in place.
        if (oldVersion >= newVersion) {
            return;
        }

        // Update tables' structure.
        dropTables(db);
        // The recreate step must follow dropTables; without it the helper would be left with no
        // tables and every later query would fail.
        onCreate(db);
    }

    /**
     * Must name every table that onCreate creates. A table added to onCreate but not listed here
     * would survive an upgrade with its old structure, because the create step skips existing
     * tables.
     */
    private void dropTables(SQLiteDatabase db) {
        db.execSQL("drop table if exists t_students");
        db.execSQL("drop table if exists t_classes");
        db.execSQL("drop table if exists t_groups");
        db.execSQL("drop table if exists t_class_student");
        db.execSQL("drop table if exists t_group_student");
        db.execSQL("drop table if exists t_questions");
        db.execSQL("drop table if exists t_preview_questions");
        db.execSQL("drop table if exists t_error_questions");
        db.execSQL("drop table if exists t_knowledge");
    }

    /**
     * Drops only the student, class and group tables and their two join tables. The question,
     * preview, error and knowledge caches are kept.
     */
    private void dropStudentTables(SQLiteDatabase db) {
        db.execSQL("drop table if exists t_students");
        db.execSQL("drop table if exists t_classes");
        db.execSQL("drop table if exists t_groups");
        db.execSQL("drop table if exists t_class_student");
        db.execSQL("drop table if exists t_group_student");
    }

    /**
     * After the five student-side tables are dropped, onCreate recreates them empty; its IF NOT
     * EXISTS clauses skip the four question and knowledge tables that still exist.
     */
    public void rebuildStudentTables() {
        SQLiteDatabase db = getWritableDatabase();
        dropStudentTables(db);
        onCreate(db);
    }

    /**
     * Empties the entire cache in one call by dropping all nine tables and recreating them with
     * the current definitions.
     */
    public void rebuildAllTables() {
        SQLiteDatabase db = getWritableDatabase();
        dropTables(db);
        onCreate(db);
    }

    /**
     * Full refresh of the student side: it drops and recreates the five tables, then inserts
     * students, classes and groups in that order. Synchronized on the helper, so two refreshes
     * through this method cannot interleave. Each insert method opens, commits and closes on its
     * own, so a failure in a later step leaves the earlier lists stored. A null argument, or a
     * null or empty list, leaves that table empty after the rebuild.
     */
    public synchronized void replaceAllData(AllStudentList dataList) {
        rebuildStudentTables();

        if (dataList != null) {
            if (dataList.getAllstudents() != null && dataList.getAllstudents().size() > 0) {
                insertStudents(dataList.getAllstudents());
            }
            if (dataList.getClasses() != null && dataList.getClasses().size() > 0) {
                insertClasses(dataList.getClasses());
            }
            if (dataList.getGroups() != null && dataList.getGroups().size() > 0) {
                insertGroups(dataList.getGroups());
            }
        }
    }

    /**
     * Plain insert, so a student_id already in the table makes executeInsert throw. There is no
     * catch here: the finally block ends the transaction without the success mark, which rolls
     * back the whole list, and the exception reaches the caller.
     */
    public void insertStudents(List<StudentInfo> studentList) {
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return;
        }

        // Compiled once and re-bound for each row; the statement is reused across the loop and
        // closed in the finally block.
        SQLiteStatement statement = db.compileStatement(
                "insert into t_students(student_id,realname,avatar_url,isyjmember,id)" +
                        " values(?,?,?,?,?)");
        try {
            // One transaction for the whole list gives a single commit rather than one per row,
            // and makes the batch all-or-nothing.
            db.beginTransaction();
            for (StudentInfo info : studentList) {
                statement.bindLong(1, info.getUser_id());
                // bindString rejects null. The avatar gets an empty-string fallback on the next
                // line, but realname does not, so each student must carry a non-null name.
                statement.bindString(2, info.getRealname());
                statement.bindString(3, info.getAvatar_url() == null ? "" : info.getAvatar_url());
                // Stored as 1 for true and 0 for false; the query methods turn only an exact 1
                // back into true.
                statement.bindLong(4, (info.isyjmember() == true ? 1 : 0));
                statement.bindLong(5, info.getId());
                statement.executeInsert();
            }
            db.setTransactionSuccessful();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            if (statement != null) {
                statement.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Writes each class row followed by one t_class_student row per member id, all in one
     * transaction. Any exception is caught and logged with empty text, such as a duplicate
     * class_id or a null invite code rejected by bindString. The transaction then ends without the
     * success mark, so none of the list is stored and the caller is not told.
     */
    public void insertClasses(List<ClassInfo> classList) {
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return;
        }

        SQLiteStatement insertClass = db.compileStatement(
                "insert into t_classes(class_id, classname, gradeid, invitecode)"
                        + " values(?,?,?,?)");

        SQLiteStatement insertClassStudent = db.compileStatement(
                "insert into t_class_student(class_id, student_id)" + " values(?,?)");

        try {
            db.beginTransaction();
            for (ClassInfo info : classList) {
                insertClass.bindLong(1, info.getId());
                // The stored name is gradename followed directly by the class name with no
                // separator. For example, "Grade 3" and "Class 2" are stored as "Grade 3Class 2";
                // readers get that joined text back through setName.
                insertClass.bindString(2, info.gradename + info.getName());
                insertClass.bindLong(3, info.getGradeid());
                insertClass.bindString(4, info.getInvitecode());
                insertClass.executeInsert();

                // Member ids are stored as they are, with no check that a matching row exists in
                // t_students. A member missing there still appears in getClassStudents through the
                // left join.
                for (long stuId : info.getMemberlist()) {
                    insertClassStudent.bindLong(1, info.getId());
                    insertClassStudent.bindLong(2, stuId);
                    insertClassStudent.executeInsert();
                }
            }
            db.setTransactionSuccessful();
        } catch (final Exception e) {
            Log.d("", "");
        } finally {
            if (insertClass != null) {
                insertClass.close();
            }
            if (insertClassStudent != null) {
                insertClassStudent.close();
            }
            // Runs after both statements are closed; it rolls back unless setTransactionSuccessful
            // ran at the end of the loop.
            db.endTransaction();
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Removes the membership of one student in one class. Both ids are appended as numbers into
     * the WHERE clause. Every row matching the pair is deleted, including duplicates. Errors are
     * logged with empty text and not reported to the caller.
     */
    public void deleteClassStudent(long classId, long studentId) {
        StringBuilder sql = new StringBuilder();
        sql.append("delete from t_class_student where class_id =")
                .append(classId).append(" and ").append("student_id =")
                .append(studentId);

        SQLiteDatabase db = getWritableDatabase();

        if (db == null) {
            return;
        }

        try {
            db.execSQL(sql.toString());
        } catch (final Exception e) {
            Log.d("", "");

        } finally {
            if (db != null) {
                db.close();
            }
        }

    }

    /**
     * Same as deleteClassStudent but for group membership: every stored copy of the (group,
     * student) pair is removed, and errors are only logged.
     */
    public void deleteGroupStudent(long groupId, long studentId) {
        StringBuilder sql = new StringBuilder();
        sql.append("delete from t_group_student where group_id =")
                .append(groupId).append(" and ").append("student_id =")
                .append(studentId);

        SQLiteDatabase db = getWritableDatabase();

        if (db == null) {
            return;
        }

        try {
            db.execSQL(sql.toString());
        } catch (final Exception e) {
            Log.d("", "");
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Adds membership rows for one group in a single transaction. Nothing prevents adding a pair
     * that is already stored, so calling this twice with the same ids creates duplicates, which
     * deleteGroupStudent later removes together. An empty list commits an empty transaction.
     */
    public void insertGroupStudents(long group, List<Long> stuIds) {
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return;
        }

        SQLiteStatement insertClassStudent = db.compileStatement(
                "insert into t_group_student(group_id, student_id)"
                        + " values(?,?)");

        try {
            db.beginTransaction();

            for (long stuId : stuIds) {
                insertClassStudent.bindLong(1, group);
                insertClassStudent.bindLong(2, stuId);
                insertClassStudent.executeInsert();
            }
            db.setTransactionSuccessful();
        } catch (final Exception e) {
            Log.d("", "");
        } finally {
            if (insertClassStudent != null) {
                insertClassStudent.close();
            }
            db.endTransaction();
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Inserts one group with no members. A group_id already present, or a null name rejected by
     * bindString, is caught and logged, and the row is rolled back.
     */
    public void insertGroup(GroupInfo info) {
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return;
        }

        SQLiteStatement insertGroup = db.compileStatement(
                "insert into t_groups(group_id,groupname)"
                        + " values(?,?)");
        try {
            db.beginTransaction();
            insertGroup.bindLong(1, info.getId());
            insertGroup.bindString(2, info.getName());
            insertGroup.executeInsert();
            db.setTransactionSuccessful();
        } catch (final Exception e) {
            Log.d("", "");
        } finally {
            if (insertGroup != null) {
                insertGroup.close();
            }
            db.endTransaction();
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Same flow as insertClasses for groups: each group row is followed by its member rows, and
     * one failure anywhere rolls back the whole list.
     */
    public void insertGroups(List<GroupInfo> groupList) {
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return;
        }

        SQLiteStatement insertGroup = db.compileStatement(
                "insert into t_groups(group_id,groupname)"
                        + " values(?,?)");

        SQLiteStatement insertGroupStudent = db.compileStatement(
                "insert into t_group_student(group_id, student_id)" + " values(?,?)");
        try {
            db.beginTransaction();
            // Group names are stored as given, without the grade-name prefix used for classes.
            for (GroupInfo info : groupList) {
                insertGroup.bindLong(1, info.getId());
                insertGroup.bindString(2, info.getName());
                insertGroup.executeInsert();

                for (long stuId : info.getMemberlist()) {
                    insertGroupStudent.bindLong(1, info.getId());
                    insertGroupStudent.bindLong(2, stuId);
                    insertGroupStudent.executeInsert();
                }
            }
            db.setTransactionSuccessful();
        } catch (final Exception e) {
            Log.d("", "");
        } finally {
            if (insertGroup != null) {
                insertGroup.close();
            }
            if (insertGroupStudent != null) {
                insertGroupStudent.close();
            }
            db.endTransaction();
            if (db != null) {
                db.close();
            }
        }

    }

    /**
     * Loads student rows for the given ids. Each id string is appended directly into an IN list,
     * so the strings must hold numeric student ids. For example, ids "5" and "9" build select *
     * from t_students where student_id in (5,9). getClassStudentIds returns ids in this string
     * form.
     */
    public List<StudentInfo> queryStudentsByIds(List<String> ids) {
        List<StudentInfo> result = new ArrayList<StudentInfo>();

        // The guard is needed: with no ids the loop appends no comma, lastIndexOf returns -1, and
        // deleteCharAt(-1) would throw.
        if (null == ids || ids.size() < 1) {
            return result;
        }

        StringBuilder sql = new StringBuilder();
        sql.append("select * from t_students where student_id in (");

        for (String stuId : ids) {
            sql.append(stuId).append(",");
        }

        // Removes the trailing comma left by the loop and closes the list: "(5,9," becomes
        // "(5,9)".
        sql.deleteCharAt(sql.lastIndexOf(",")).append(")");

        SQLiteDatabase db = getReadableDatabase();
        Cursor cur = null;
        try {
            // The read runs inside a transaction that is marked successful once every row has been
            // copied; it is ended in the finally block after the cursor is closed.
            db.beginTransaction();
            cur = db.rawQuery(sql.toString(), null);
            int sid_index = cur.getColumnIndex("student_id");
            int realname_index = cur.getColumnIndex("realname");
            int avatar_index = cur.getColumnIndex("avatar_url");
            int isyjmember_index = cur.getColumnIndex("isyjmember");
            int id_index = cur.getColumnIndex("id");

            while (cur.moveToNext()) {
                StudentInfo studentInfo = new StudentInfo();
                long sid = cur.getLong(sid_index);
                // Rows whose student_id reads as 0 are left out of the result.
                if (0 != sid) {
                    studentInfo.setUser_id(sid);
                    studentInfo.setRealname(cur.getString(realname_index));
                    studentInfo.setAvatar_url(cur.getString(avatar_index));
                    // Only a stored 1 gives true; 0, or any other value, gives false.
                    studentInfo.setIsyjmember((1 == cur.getInt(isyjmember_index)) ? true : false);
                    studentInfo.setId(cur.getLong(id_index));
                    result.add(studentInfo);
                }
            }
            db.setTransactionSuccessful();
        } catch (final Exception e) {
            Log.d("", "");
        } finally {
            if (cur != null) {
                cur.close();
            }
            db.endTransaction();
            if (db != null) {
                db.close();
            }
        }

        return result;
    }

    /**
     * Finds the classes that any of the given students belong to, through the join table. DISTINCT
     * collapses a class shared by several of those students: students 5 and 9 both in class 3 give
     * one row for class 3. A membership whose class is missing from t_classes still yields a row,
     * with empty class columns, because of the left join.
     */
    public List<ClassInfo> queryClassesByStudentIds(List<Long> stuIds) {
        Cursor cur = null;
        List<ClassInfo> result = new ArrayList<ClassInfo>();

        if (null == stuIds || stuIds.size() < 1) {
            return result;
        }

        StringBuilder sql = new StringBuilder();
        sql.append("select distinct t_classes.class_id,t_classes.classname,t_classes.gradeid,t_classes.invitecode")
                .append(" from t_class_student left join t_classes on t_class_student.class_id=t_classes.class_id")
                .append(" where t_class_student.student_id in (");

        // Ids are longs, so they are appended as plain numbers; the empty-list guard above again
        // keeps lastIndexOf from returning -1.
        for (long stuId : stuIds) {
            sql.append(stuId).append(",");
        }

        sql.deleteCharAt(sql.lastIndexOf(",")).append(")");

        SQLiteDatabase db = getReadableDatabase();
        try {
            db.beginTransaction();
            cur = db.rawQuery(sql.toString(), null);
            int classid_index = cur.getColumnIndex("class_id");
            int classname_index = cur.getColumnIndex("classname");
            int gradeid_index = cur.getColumnIndex("gradeid");
            int invitecode_index = cur.getColumnIndex("invitecode");

            // The query has no ORDER BY, so the order of the returned classes is not fixed.
            while (cur.moveToNext()) {
                ClassInfo info = new ClassInfo();
                info.setId(cur.getLong(classid_index));
                info.setName(cur.getString(classname_index));
                info.setGradeid(cur.getLong(gradeid_index));
                info.setInvitecode(cur.getString(invitecode_index));
                result.add(info);
            }
            db.setTransactionSuccessful();
        } catch (final Exception e) {
        } finally {
            if (cur != null) {
                cur.close();
            }
            db.endTransaction();
            if (db != null) {
                db.close();
            }
        }

        return result;
    }

    /**
     * Returns every cached class in ascending class_id order; the name holds the grade-plus-class
     * text written by insertClasses. Errors leave the list with whatever rows were read.
     */
    public List<ClassInfo> getAllClasses() {
        Cursor cur = null;
        List<ClassInfo> result = new ArrayList<ClassInfo>();
        SQLiteDatabase db = getReadableDatabase();
        try {
            db.beginTransaction();
            StringBuilder sql = new StringBuilder();
            sql.append("select * from t_classes order by class_id");
            cur = db.rawQuery(sql.toString(), null);
            int classid_index = cur.getColumnIndex("class_id");
            int classname_index = cur.getColumnIndex("classname");
            int gradeid_index = cur.getColumnIndex("gradeid");
            int invitecode_index = cur.getColumnIndex("invitecode");

            while (cur.moveToNext()) {
                ClassInfo info = new ClassInfo();
                info.setId(cur.getLong(classid_index));
                info.setName(cur.getString(classname_index));
                info.setGradeid(cur.getLong(gradeid_index));
                info.setInvitecode(cur.getString(invitecode_index));
                result.add(info);
            }
            db.setTransactionSuccessful();
        } catch (final Exception e) {
        } finally {
            if (cur != null) {
                cur.close();
            }
            db.endTransaction();
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Returns every cached group, with id and name only, in ascending group_id order. Member lists
     * are not filled here; getGroupStudents supplies them.
     */
    public List<GroupInfo> getAllGroups() {
        Cursor cur = null;
        List<GroupInfo> result = new ArrayList<GroupInfo>();
        SQLiteDatabase db = getReadableDatabase();
        try {
            db.beginTransaction();
            StringBuilder sql = new StringBuilder();
            sql.append("select * from t_groups order by group_id");
            cur = db.rawQuery(sql.toString(), null);
            int groupid_index = cur.getColumnIndex("group_id");
            int groupname_index = cur.getColumnIndex("groupname");
            while (cur.moveToNext()) {
                GroupInfo info = new GroupInfo();
                info.setId(cur.getLong(groupid_index));
                info.setName(cur.getString(groupname_index));
                result.add(info);
            }
            db.setTransactionSuccessful();
        } catch (final Exception e) {
        } finally {
            if (cur != null) {
                cur.close();
            }
            db.endTransaction();
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Lists the students of one group by left-joining its membership rows to t_students. Rows
     * whose student_id reads 0 are skipped. Unlike queryStudentsByIds, this read runs without a
     * transaction, and errors return the rows gathered so far.
     */
    public List<StudentInfo> getGroupStudents(long groupId) {
        List<StudentInfo> result = new ArrayList<StudentInfo>();

        StringBuilder sql = new StringBuilder();
        sql.append("select * from t_group_student left join t_students")
                .append(" on t_group_student.student_id = t_students.student_id")
                .append(" where t_group_student.group_id =")
                .append(groupId);

        SQLiteDatabase db = getReadableDatabase();
        Cursor cur = null;
        try {
            cur = db.rawQuery(sql.toString(), null);
            int sid_index = cur.getColumnIndex("student_id");
            int realname_index = cur.getColumnIndex("realname");
            int avatar_index = cur.getColumnIndex("avatar_url");
            int isyjmember_index = cur.getColumnIndex("isyjmember");
            int id_index = cur.getColumnIndex("id");

            while (cur.moveToNext()) {
                StudentInfo studentInfo = new StudentInfo();
                long sid = cur.getLong(sid_index);
                if (0 != sid) {
                    studentInfo.setUser_id(sid);
                    studentInfo.setRealname(cur.getString(realname_index));
                    studentInfo.setAvatar_url(cur.getString(avatar_index));
                    studentInfo.setIsyjmember((1 == cur.getInt(isyjmember_index)) ? true : false);
                    studentInfo.setId(cur.getLong(id_index));
                    result.add(studentInfo);
                }
            }
        } catch (final Exception e) {
        } finally {
            if (cur != null) {
                cur.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return result;
    }

    /**
     * Returns the student ids of one class as strings, in the form queryStudentsByIds accepts. A
     * pair stored twice in the join table gives the id twice.
     */
    public List<String> getClassStudentIds(long classId) {
        Cursor cur = null;
        List<String> result = new ArrayList<String>();
        StringBuilder sql = new StringBuilder();
        sql.append("select * from t_class_student where class_id =").append(classId);

        SQLiteDatabase db = getReadableDatabase();
        try {
            cur = db.rawQuery(sql.toString(), null);
            int sid_index = cur.getColumnIndex("student_id");
            while (cur.moveToNext()) {
                result.add(cur.getString(sid_index));
            }
        } catch (final Exception e) {
        } finally {
            if (cur != null) {
                cur.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Same join as getGroupStudents but over class membership. There is no student_id-zero filter
     * here, so every membership row of the class becomes an entry, including one whose student is
     * missing from t_students.
     */
    public List<StudentInfo> getClassStudents(long classId) {
        List<StudentInfo> result = new ArrayList<StudentInfo>();

        StringBuilder sql = new StringBuilder();
        sql.append("select * from t_class_student left join t_students")
                .append(" on t_class_student.student_id = t_students.student_id")
                .append(" where t_class_student.class_id =")
                .append(classId);

        SQLiteDatabase db = getReadableDatabase();
        Cursor cur = null;
        try {
            db.beginTransaction();
            cur = db.rawQuery(sql.toString(), null);
            int sid_index = cur.getColumnIndex("student_id");
            int realname_index = cur.getColumnIndex("realname");
            int avatar_index = cur.getColumnIndex("avatar_url");
            int isyjmember_index = cur.getColumnIndex("isyjmember");
            int id_index = cur.getColumnIndex("id");

            while (cur.moveToNext()) {
                StudentInfo studentInfo = new StudentInfo();
                studentInfo.setUser_id(cur.getLong(sid_index));
                studentInfo.setRealname(cur.getString(realname_index));
                studentInfo.setAvatar_url(cur.getString(avatar_index));
                studentInfo.setIsyjmember((1 == cur.getInt(isyjmember_index)) ? true : false);
                studentInfo.setId(cur.getLong(id_index));
                result.add(studentInfo);
            }
            // On success the transaction is committed and the database closed here. The finally
            // block still closes the cursor and calls close again on the database.
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        } catch (final Exception e) {
        } finally {
            if (cur != null) {
                cur.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Returns a new ClassInfo with only the invite code filled. class_id is the key, so the loop
     * sees at most one row. If the class is absent, the result keeps the values of a freshly
     * constructed ClassInfo instead of being null.
     */
    public ClassInfo getClassInviteInfo(long classId) {
        Cursor cur = null;
        ClassInfo classInfo = new ClassInfo();
        StringBuilder sql = new StringBuilder();
        sql.append("select * from t_classes where class_id =").append(classId);

        SQLiteDatabase db = getReadableDatabase();
        try {
            cur = db.rawQuery(sql.toString(), null);

            int invitecode_index = cur.getColumnIndex("invitecode");

            while (cur.moveToNext()) {
                classInfo.setInvitecode(cur.getString(invitecode_index));
            }
        } catch (final Exception e) {
        } finally {
            if (cur != null) {
                cur.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return classInfo;
    }

    /**
     * replace into deletes any row with the same (question_id, question_type, taskTypeLesson)
     * before writing the new one, so saving a question again updates it instead of failing. Null
     * name, answer, requireprocess and listenurl become empty strings. type and content have no
     * fallback, so a null there makes bindString throw; the whole batch is then rolled back and
     * only an empty log line remains.
     */
    public void insertPreviewQuestions(List<QuestionDetailInfo> questions) {
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return;
        }

        SQLiteStatement statement = db
                .compileStatement("replace into t_preview_questions(question_id,question_type,question_name,question_content,level,taskTypeLesson,answer,requireprocess,createtime,listenurl )"
                        + " values(?,?,?,?,?,?,?,?,?,?)");
        try {
            db.beginTransaction();
            for (QuestionDetailInfo question : questions) {
                statement.bindLong(1, question.id);
                statement.bindString(2, question.type);
                String name = question.name == null ? "" : question.name;
                statement.bindString(3, name);
                statement.bindString(4, question.content);
                statement.bindLong(5, question.level);
                statement.bindLong(6, question.taskTypeLesson);
                statement.bindString(7, question.answer == null ? "" : question.answer);
                statement.bindString(8, question.requireprocess == null ? "" : question.requireprocess);
                statement.bindLong(9, question.createtime);
                statement.bindString(10, question.listenurl == null ? "" : question.listenurl);
                statement.executeInsert();
            }
            db.setTransactionSuccessful();
        } catch (final Exception e) {
            Log.d("", "");
        } finally {
            if (statement != null) {
                statement.close();
            }
            db.endTransaction();
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Writes question details keyed by (question_id, question_type), replacing any stored copy.
     * The null fallbacks match insertPreviewQuestions, except that explanation and videourl are
     * also defaulted. A failure rolls back the entire list with no log output.
     */
    public void insertQuestions(List<QuestionDetailInfo> questions) {
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return;
        }

        SQLiteStatement statement = db
                .compileStatement("replace into t_questions(question_id,question_type,question_name,question_content,explanation,level,answer,videourl,updatetime,listenurl)" +
                        " values(?,?,?,?,?,?,?,?,?,?)");
        try {
            db.beginTransaction();
            for (QuestionDetailInfo question : questions) {
                statement.bindLong(1, question.id);
                statement.bindString(2, question.type);
                String name = question.name == null ? "" : question.name;
                statement.bindString(3, name);
                statement.bindString(4, question.content);
                statement.bindString(5, question.explanation == null ? "" : question.explanation);
                statement.bindLong(6, question.level);
                statement.bindString(7, question.answer == null ? "" : question.answer);
                statement.bindString(8, question.videourl == null ? "" : question.videourl);
                statement.bindLong(9, question.updatetime);
                statement.bindString(10, question.listenurl == null ? "" : question.listenurl);
                statement.executeInsert();
            }
            db.setTransactionSuccessful();
        } catch (final Exception e) {
        } finally {
            if (statement != null) {
                statement.close();
            }
            db.endTransaction();
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * The column list starts with total_wrong_num, then question_id, so the bind indexes follow
     * this list and not the table order. Rows are replaced by (question_id, question_type).
     * answer, content and type must be non-null; only listenurl has an empty-string fallback.
     */
    public void insertErrorQuestions(List<ErrorQuestionDetailInfo> errorQuestions) {
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return;
        }

        SQLiteStatement statement = db
                .compileStatement("replace into t_error_questions(total_wrong_num,question_id ,question_type,question_answer,question_content,id,type,level,listenurl)"
                        + " values(?,?,?,?,?,?,?,?,?)");
        try {
            db.beginTransaction();
            for (ErrorQuestionDetailInfo errorQuestion : errorQuestions) {
                statement.bindLong(1, errorQuestion.total_wrong_num);
                statement.bindLong(2, errorQuestion.questionid);
                statement.bindLong(3, errorQuestion.questiontype);
                statement.bindString(4, errorQuestion.answer);
                statement.bindString(5, errorQuestion.content);
                statement.bindLong(6, errorQuestion.id);
                statement.bindString(7, errorQuestion.type);
                statement.bindLong(8, errorQuestion.level);
                statement.bindString(9, errorQuestion.listenurl == null ? "" : errorQuestion.listenurl);
                statement.executeInsert();
            }
            db.setTransactionSuccessful();
        } catch (final Exception e) {
        } finally {
            if (statement != null) {
                statement.close();
            }
            db.endTransaction();
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Returns the cached wrong-answer questions, most-missed first (total_wrong_num descending).
     * The order among equal counts is not fixed. Errors return whatever rows were read.
     */
    public List<ErrorQuestionDetailInfo> getErrorQuestions() {
        List<ErrorQuestionDetailInfo> result = new ArrayList<ErrorQuestionDetailInfo>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cur = null;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("select * from t_error_questions order by total_wrong_num desc");
            cur = db.rawQuery(sql.toString(), null);

            int total_wrong_num = cur.getColumnIndex("total_wrong_num");
            int question_id = cur.getColumnIndex("question_id");
            int question_type = cur.getColumnIndex("question_type");
            int question_answer = cur.getColumnIndex("question_answer");
            int question_content = cur.getColumnIndex("question_content");
            int id = cur.getColumnIndex("id");
            int type = cur.getColumnIndex("type");
            int level = cur.getColumnIndex("level");
            int listenurl = cur.getColumnIndex("listenurl");

            while (cur.moveToNext()) {
                ErrorQuestionDetailInfo info = new ErrorQuestionDetailInfo();
                info.total_wrong_num = cur.getInt(total_wrong_num);
                info.questionid = cur.getInt(question_id);
                info.id = cur.getLong(id);
                info.questiontype = cur.getInt(question_type);
                info.content = cur.getString(question_content);
                info.answer = cur.getString(question_answer);
                info.type = cur.getString(type);
                info.level = cur.getInt(level);
                info.listenurl = cur.getString(listenurl);

                result.add(info);
            }
        } catch (final Exception e) {
        } finally {
            if (cur != null) {
                cur.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Deletes one preview question by its full key. The numeric id and taskTypeLesson are appended
     * into the SQL, while the text type is passed as a bound argument. String.valueOf turns a null
     * type into the text "null", which matches only a row stored with that text.
     */
    public void deletePreviewQuestion(QuestionDetailInfo question) {
        StringBuilder sql = new StringBuilder();
        sql.append("delete from t_preview_questions where question_id=").append(question.id)
                .append(" and ").append("question_type=?")
                .append(" and ").append("taskTypeLesson=").append(question.taskTypeLesson);


        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return;
        }

        try {
            db.execSQL(sql.toString(), new Object[]{String.valueOf(question.type)});
        } catch (final Exception e) {
            Log.d("", "");
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Removes every preview row whose taskTypeLesson is 1, leaving the rows for other values.
     */
    public void deleteDefaultPreviewQuestions() {
        StringBuilder sql = new StringBuilder();
        sql.append("delete from t_preview_questions where taskTypeLesson=1");

        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return;
        }

        try {
            db.execSQL(sql.toString());
        } catch (final Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Empties the preview cache by dropping and recreating t_preview_questions. This definition
     * repeats the one in onCreate, and the two must be kept in step or the table's shape will
     * depend on which path created it.
     */
    public void recreatePreviewTable() {
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return;
        }

        try {
            db.execSQL("drop table if exists t_preview_questions");
            db.execSQL("CREATE TABLE IF NOT EXISTS t_preview_questions(question_id INTEGER NOT NULL , "
                    + "question_type VARCHAR NOT NULL, question_name VARCHAR, question_content NTEXT, " +
                    "level INTEGER, taskTypeLesson INTEGER, answer NTEXT, requireprocess VARCHAR, createtime INTEGER, listenurl VARCHAR, " +
                    "primary key(question_id, question_type, taskTypeLesson));");
        } catch (final Exception e) {
            Log.d("", "");
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Empties the wrong-answer cache the same way; its definition also repeats the one in onCreate
     * and has to change with it.
     */
    public void recreateErrorTable() {
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return;
        }

        try {
            db.execSQL("drop table if exists t_error_questions");
            db.execSQL("CREATE TABLE IF NOT EXISTS t_error_questions(question_id INTEGER NOT NULL, " +
                    "question_type INTEGER, total_wrong_num INTEGER, question_answer VARCHAR, question_content NTEXT, " +
                    "id INTEGER, type VARCHAR, level INTEGER, listenurl VARCHAR, primary key(question_id, question_type));");
        } catch (final Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Looks up one preview question by its full key; the key allows at most one matching row. A
     * miss still returns a new QuestionDetailInfo whose fields keep their constructed values, so
     * callers cannot detect a miss by checking for null.
     */
    public QuestionDetailInfo getPreviewQuestion(long questionId, String questionType, int taskTypeLesson) {
        QuestionDetailInfo info = new QuestionDetailInfo();
        StringBuilder sql = new StringBuilder();
        sql.append("select * from t_preview_questions where question_id=").append(questionId)
                .append(" and ").append("question_type=?")
                .append(" and ").append("taskTypeLesson=").append(taskTypeLesson);

        SQLiteDatabase db = getReadableDatabase();
        Cursor cur = null;
        try {
            cur = db.rawQuery(sql.toString(), new String[]{String.valueOf(questionType)});

            int question_id_index = cur.getColumnIndex("question_id");
            int question_type_index = cur.getColumnIndex("question_type");
            int question_name_index = cur.getColumnIndex("question_name");
            int question_content_index = cur.getColumnIndex("question_content");
            int level_index = cur.getColumnIndex("level");
            int taskTypeLesson_index = cur.getColumnIndex("taskTypeLesson");
            int answer_index = cur.getColumnIndex("answer");
            int requireprocess_index = cur.getColumnIndex("requireprocess");
            int createtime_index = cur.getColumnIndex("createtime");
            int listenurl_index = cur.getColumnIndex("listenurl");

            while (cur.moveToNext()) {
                info.id = cur.getLong(question_id_index);
                info.type = cur.getString(question_type_index);
                info.name = cur.getString(question_name_index);
                info.content = cur.getString(question_content_index);
                info.level = cur.getInt(level_index);
                info.taskTypeLesson = cur.getInt(taskTypeLesson_index);
                info.answer = cur.getString(answer_index);
                info.requireprocess = cur.getString(requireprocess_index);
                info.createtime = cur.getLong(createtime_index);
                info.listenurl = cur.getString(listenurl_index);
            }
        } catch (final Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
            if (cur != null) {
                cur.close();
            }
        }

        return info;
    }

    /**
     * Same lookup pattern against t_questions with the (id, type) key. It fills explanation,
     * videourl and updatetime instead of taskTypeLesson, requireprocess and createtime.
     */
    public QuestionDetailInfo getQuestion(long questionId, String questionType) {
        QuestionDetailInfo info = new QuestionDetailInfo();
        StringBuilder sql = new StringBuilder();
        sql.append("select * from t_questions where question_id=").append(questionId)
                .append(" and ").append("question_type=?");

        SQLiteDatabase db = getReadableDatabase();
        Cursor cur = null;
        try {
            cur = db.rawQuery(sql.toString(), new String[]{String.valueOf(questionType)});

            int question_id_index = cur.getColumnIndex("question_id");
            int question_type_index = cur.getColumnIndex("question_type");
            int question_content_index = cur.getColumnIndex("question_content");
            int question_name_index = cur.getColumnIndex("question_name");
            int level_index = cur.getColumnIndex("level");
            int explanation_index = cur.getColumnIndex("explanation");
            int answer_index = cur.getColumnIndex("answer");
            int videourl_index = cur.getColumnIndex("videourl");
            int updatetime_index = cur.getColumnIndex("updatetime");
            int listenurl_index = cur.getColumnIndex("listenurl");

            while (cur.moveToNext()) {
                info.id = cur.getLong(question_id_index);
                info.type = cur.getString(question_type_index);
                info.content = cur.getString(question_content_index);
                info.name = cur.getString(question_name_index);
                info.level = cur.getInt(level_index);
                info.explanation = cur.getString(explanation_index);
                info.answer = cur.getString(answer_index);
                info.videourl = cur.getString(videourl_index);
                info.updatetime = cur.getLong(updatetime_index);
                info.listenurl = cur.getString(listenurl_index);
            }
        } catch (final Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
            if (cur != null) {
                cur.close();
            }
        }

        return info;
    }

    /**
     * Returns all preview questions sorted by question_type as text descending, then by createtime
     * ascending within a type. Text ordering means a type "b" sorts before a type "a", and among
     * rows of the same type the earliest created comes first.
     */
    public List<QuestionDetailInfo> getPreviewQuestions() {
        List<QuestionDetailInfo> result = new ArrayList<QuestionDetailInfo>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cur = null;
        try {
            String sql = "select * from t_preview_questions order by question_type desc, createtime asc";
            cur = db.rawQuery(sql, null);

            int question_id_index = cur.getColumnIndex("question_id");
            int question_type_index = cur.getColumnIndex("question_type");
            int question_name_index = cur.getColumnIndex("question_name");
            int question_content_index = cur.getColumnIndex("question_content");
            int level_index = cur.getColumnIndex("level");
            int taskTypeLesson_index = cur.getColumnIndex("taskTypeLesson");
            int answer_index = cur.getColumnIndex("answer");
            int requireprocess_index = cur.getColumnIndex("requireprocess");
            int createtime_index = cur.getColumnIndex("createtime");
            int listenurl_index = cur.getColumnIndex("listenurl");

            while (cur.moveToNext()) {
                QuestionDetailInfo info = new QuestionDetailInfo();
                info.id = cur.getLong(question_id_index);
                info.type = cur.getString(question_type_index);
                info.name = cur.getString(question_name_index);
                info.content = cur.getString(question_content_index);
                info.level = cur.getInt(level_index);
                info.taskTypeLesson = cur.getInt(taskTypeLesson_index);
                info.answer = cur.getString(answer_index);
                info.requireprocess = cur.getString(requireprocess_index);
                info.createtime = cur.getLong(createtime_index);
                info.listenurl = cur.getString(listenurl_index);
                result.add(info);
            }
        } catch (final Exception e) {
            Log.d("", "");
        } finally {
            if (cur != null) {
                cur.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Builds an id-to-class map ordered by classname text, which is the grade name followed by the
     * class name. The LinkedHashMap keeps that query order, so iteration gives classes
     * alphabetically. Only id and name are set. class_id is the table key, so the containsKey test
     * only guards against repeats.
     */
    public Map<Long, ClassInfo> getClassNameMap() {
        Cursor cur = null;
        Map<Long, ClassInfo> result = new LinkedHashMap<Long, ClassInfo>();
        SQLiteDatabase db = getReadableDatabase();
        try {
            String sql = "select class_id,classname from t_classes order by classname";
            cur = db.rawQuery(sql, null);

            while (cur.moveToNext()) {
                ClassInfo classInfo = new ClassInfo();
                classInfo.setId(cur.getLong(cur.getColumnIndex("class_id")));
                classInfo.setName(cur.getString(cur.getColumnIndex("classname")));
                if (!result.containsKey(classInfo.getId())) {
                    result.put(classInfo.getId(), classInfo);
                }
            }
        } catch (final Exception e) {
            Log.d("", "");
        } finally {
            if (cur != null) {
                cur.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Maps each student to one class. A student in several classes keeps the first class_id the
     * cursor returns. The query has no ORDER BY, so which class that is is not fixed: rows (3, 5)
     * then (4, 5) map student 5 to class 3.
     */
    public Map<Long, Long> getClassIdByStudentMap() {
        Cursor cur = null;
        Map<Long, Long> result = new HashMap<Long, Long>();
        SQLiteDatabase db = getReadableDatabase();
        try {
            String sql = "select class_id,student_id from t_class_student";
            cur = db.rawQuery(sql, null);

            while (cur.moveToNext()) {
                long class_id = cur.getLong(cur.getColumnIndex("class_id"));
                long student_id = cur.getLong(cur.getColumnIndex("student_id"));
                if (!result.containsKey(student_id)) {
                    result.put(student_id, class_id);
                }
            }
        } catch (final Exception e) {
            Log.d("", "");
        } finally {
            if (cur != null) {
                cur.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Synchronized like replaceAllData. The knowledge table is dropped and recreated first, so
     * only the points of the latest textbook are kept. A null argument or an empty content list
     * leaves the table empty.
     */
    public synchronized void replaceKnowledge(VersionTextBookDetailInfo dataList) {
        recreateKnowledgeTable();

        if (dataList != null && dataList.content != null && dataList.content.size() > 0) {
            insertKnowledge(dataList);
        }
    }

    /**
     * Writes every knowledge point of one textbook in a single transaction using replace into. If
     * the list holds the same point id twice, the later entry wins. parent and text must be
     * non-null, or bindString throws and the whole batch is rolled back with no log output.
     */
    private void insertKnowledge(VersionTextBookDetailInfo dataList) {
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return;
        }

        SQLiteStatement statement = db.compileStatement(
                "replace into t_knowledge(knowledge_id, parent_knowledge, knowledge_name)"
                        + " values(?,?,?)");

        try {
            db.beginTransaction();

            for (Content contents : dataList.content) {
                // Prefixes each point id with the textbook id so that points from different books
                // cannot share a key. For example, book 12 with point 7 stores "12=7", and
                // queryKnowledge must be given ids in this same form.
                statement.bindString(1, dataList.id + "=" + contents.id);
                statement.bindString(2, contents.parent);
                statement.bindString(3, contents.text);
                statement.executeInsert();
            }

            db.setTransactionSuccessful();
        } catch (final Exception e) {
        } finally {
            if (statement != null) {
                statement.close();
            }
            db.endTransaction();
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Drops and recreates t_knowledge, emptying it. The definition repeats the one in onCreate and
     * must change with it.
     */
    public void recreateKnowledgeTable() {
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return;
        }

        try {
            db.execSQL("drop table if exists t_knowledge");
            db.execSQL("CREATE TABLE IF NOT EXISTS t_knowledge(knowledge_id VARCHAR PRIMARY KEY NOT NULL, " +
                    "parent_knowledge VARCHAR NOT NULL, knowledge_name VARCHAR);");
        } catch (final Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Fetches knowledge rows whose stored composite ids are in the given list, so callers pass
     * strings of the form bookId=pointId. Each non-empty id adds one "?" placeholder and one bound
     * argument; null or empty ids are skipped. The returned Content.id is the full composite key,
     * not the bare point id.
     */
    public List<Content> queryKnowledge(List<String> proBookIds) {
        Cursor cur = null;
        StringBuilder sql = new StringBuilder();
        List<String> args = new ArrayList<String>();

        sql.append("select * from t_knowledge where knowledge_id in (");

        for (String id : proBookIds) {
            if (!TextUtils.isEmpty(id)) {
                sql.append("?,");
                args.add(id);
            }
        }

        // If every id was empty, no comma exists, lastIndexOf returns -1, and the guard skips the
        // delete, leaving an empty IN list that matches no rows.
        int lastIndex = sql.lastIndexOf(",");
        if (lastIndex > 0) {
            sql.deleteCharAt(lastIndex);
        }

        sql.append(")");

        List<Content> result = new ArrayList<Content>();
        SQLiteDatabase db = getReadableDatabase();
        try {
            cur = db.rawQuery(sql.toString(), args.toArray(new String[0]));

            int knowledge_id = cur.getColumnIndex("knowledge_id");
            int parent_knowledge = cur.getColumnIndex("parent_knowledge");
            int knowledge_name = cur.getColumnIndex("knowledge_name");
            while (cur.moveToNext()) {
                Content content = new Content();
                content.id = cur.getString(knowledge_id);
                content.parent = cur.getString(parent_knowledge);
                content.text = cur.getString(knowledge_name);
                result.add(content);
            }
        } catch (Exception e) {
            // The stack trace is printed and the rows read so far are returned.
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return result;
    }
}
