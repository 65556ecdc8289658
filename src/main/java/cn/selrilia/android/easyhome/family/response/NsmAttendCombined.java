/*
 * A Result subclass wrapping one nested Data record. Data covers a dated class and student
 * identity, an arrival part (flag, source type, time, photo list), a matching departure part, and
 * an on-leave flag. Each value is reached through plain getters and setters.
 */
package cn.selrilia.android.easyhome.family.response;

import com.lanratra.android.common.response.Result;

import java.util.ArrayList;

public class NsmAttendCombined extends Result {

    /**
     * Stays null until set; callers must check it before reading nested fields.
     */
    private Data data;
    
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * A static nested class, so it can be created without an outer instance. This also lets
     * reflective deserializers build it.
     */
    public static class Data {

        private String date;
        /**
         * Until set, primitive fields keep their defaults: 0 for ids, times and source types, and
         * false for flags. They cannot be told apart from a real 0 or false.
         */
        private long classid;
        private String classname;
        private long studentid;
        private String realname;
        private String headfile;
        private long attendid;
        /**
         * The getter is named isIsenter because the field name already starts with "is" and the
         * bean convention prefixes another "is".
         */
        private boolean isenter;
        /**
         * A raw int code; this class attaches no meaning to its values and does no range check.
         */
        private int entersourcetype;
        private long entertime;
        /**
         * The photo list may be null rather than empty. The getter returns the stored list itself,
         * so changes made through it change this record.
         */
        private ArrayList<String> enterphotos;
        /**
         * Arrival and departure are stored independently, so nothing here forces isleave to imply
         * isenter or leavetime to follow entertime.
         */
        private boolean isleave;
        private int leavesourcetype;
        private long leavetime;
        private ArrayList<String> leavephotos;
        /**
         * The getter isIsonleave follows the same doubled "is" naming as the other boolean flags.
         */
        private boolean isonleave;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public long getClassid() {
            return classid;
        }

        public void setClassid(long classid) {
            this.classid = classid;
        }

        public String getClassname() {
            return classname;
        }

        public void setClassname(String classname) {
            this.classname = classname;
        }

        public long getStudentid() {
            return studentid;
        }

        public void setStudentid(long studentid) {
            this.studentid = studentid;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getHeadfile() {
            return headfile;
        }

        public void setHeadfile(String headfile) {
            this.headfile = headfile;
        }

        public long getAttendid() {
            return attendid;
        }

        public void setAttendid(long attendid) {
            this.attendid = attendid;
        }

        public boolean isIsenter() {
            return isenter;
        }

        public void setIsenter(boolean isenter) {
            this.isenter = isenter;
        }

        public int getEntersourcetype() {
            return entersourcetype;
        }

        public void setEntersourcetype(int entersourcetype) {
            this.entersourcetype = entersourcetype;
        }

        public long getEntertime() {
            return entertime;
        }

        public void setEntertime(long entertime) {
            this.entertime = entertime;
        }

        public ArrayList<String> getEnterphotos() {
            return enterphotos;
        }

        public void setEnterphotos(ArrayList<String> enterphotos) {
            this.enterphotos = enterphotos;
        }

        public boolean isIsleave() {
            return isleave;
        }

        public void setIsleave(boolean isleave) {
            this.isleave = isleave;
        }

        public int getLeavesourcetype() {
            return leavesourcetype;
        }

        public void setLeavesourcetype(int leavesourcetype) {
            this.leavesourcetype = leavesourcetype;
        }

        public long getLeavetime() {
            return leavetime;
        }

        public void setLeavetime(long leavetime) {
            this.leavetime = leavetime;
        }

        public ArrayList<String> getLeavephotos() {
            return leavephotos;
        }

        public void setLeavephotos(ArrayList<String> leavephotos) {
            this.leavephotos = leavephotos;
        }

        public boolean isIsonleave() {
            return isonleave;
        }

        public void setIsonleave(boolean isonleave) {
            this.isonleave = isonleave;
        }
        
    }
}
