/*
 * Holds a school's contact list as a two-level tree for display: the school carries its classes
 * plus a separate teacher list, and each ClassLinkInfo carries its own members. Both levels keep
 * their own isOpen expand flag, so opening a school does not open its classes. Lists are stored
 * and returned by reference, so changes made through a getter alter this object.
 */
package com.lanratra.android.common.persist;

import java.util.List;

/**
 * <p/>
 * 描述：学校通讯录列表
 * <p/>
 */
public class SchoolLinkList {

    private long schoolid;  //学校id
    private String schoolname;
    /**
     * Its accessors are isOpen() and setOpen(), so bean-style tools see the property as open.
     */
    private boolean isOpen; //是否展开
    private List<ClassLinkInfo> classlist;
    private List<LinkUserInfo> teacherlist; //教师

    public long getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(long schoolid) {
        this.schoolid = schoolid;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public List<ClassLinkInfo> getClasslist() {
        return classlist;
    }

    public void setClasslist(List<ClassLinkInfo> classlist) {
        this.classlist = classlist;
    }

    public List<LinkUserInfo> getTeacherlist() {
        return teacherlist;
    }

    public void setTeacherlist(List<LinkUserInfo> teacherlist) {
        this.teacherlist = teacherlist;
    }


    /**
     * 描述：班级联系人
     */
    public static class ClassLinkInfo {

        private long classid;  //班级id
        private String classname;
        private boolean isOpen; //是否展开
        /**
         * Starts false, and the class does not derive it from what linklist contains.
         */
        private boolean isTeacher; //是否老师
        /**
         * The members of this class, with the same element type as the school's teacherlist.
         */
        private List<LinkUserInfo> linklist;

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

        public boolean isOpen() {
            return isOpen;
        }

        public void setOpen(boolean open) {
            isOpen = open;
        }

        public boolean isTeacher() {
            return isTeacher;
        }

        public void setTeacher(boolean teacher) {
            isTeacher = teacher;
        }

        public List<LinkUserInfo> getLinklist() {
            return linklist;
        }

        public void setLinklist(List<LinkUserInfo> linklist) {
            this.linklist = linklist;
        }
    }
}
