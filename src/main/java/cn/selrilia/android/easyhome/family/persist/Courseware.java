/*
 * Serializable value holder describing one courseware entry: its id, names, two file strings and
 * the book, subject, chapter and grade it sits under, each kept in a private field with a plain
 * getter and setter. No method checks or derives anything, so every value is whatever the caller
 * last set, and unset strings stay null and unset ids zero.
 */
package cn.selrilia.android.easyhome.family.persist;

import java.io.Serializable;

public class Courseware implements Serializable {
	/**
	 * Fixed so that objects serialized earlier still deserialize after edits to this class; change
	 * it only when a field change breaks compatibility.
	 */
	private static final long serialVersionUID = -8460596361845346623L;
	private long coursewareid;
	private String warename;
	private String warefile;
	private String thumbfile;
	private long bookid;
	private String bookname;
	private String subject;
	private String chaptername;
	private String gradename;

	public long getCoursewareid() {
		return coursewareid;
	}

	public void setCoursewareid(long coursewareid) {
		this.coursewareid = coursewareid;
	}

	public String getWarename() {
		return warename;
	}

	public void setWarename(String warename) {
		this.warename = warename;
	}

	public String getWarefile() {
		return warefile;
	}

	public void setWarefile(String warefile) {
		this.warefile = warefile;
	}

	public String getThumbfile() {
		return thumbfile;
	}

	public void setThumbfile(String thumbfile) {
		this.thumbfile = thumbfile;
	}

	public long getBookid() {
		return bookid;
	}

	public void setBookid(long bookid) {
		this.bookid = bookid;
	}

	public String getBookname() {
		return bookname;
	}

	public void setBookname(String bookname) {
		this.bookname = bookname;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getChaptername() {
		return chaptername;
	}

	public void setChaptername(String chaptername) {
		this.chaptername = chaptername;
	}

	public String getGradename() {
		return gradename;
	}

	public void setGradename(String gradename) {
		this.gradename = gradename;
	}

}
