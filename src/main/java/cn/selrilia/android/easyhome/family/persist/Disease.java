/*
 * Holds one illness choice, an id and the name shown, which are only read and never set here.
 */
package cn.selrilia.android.easyhome.family.persist;

/**
 * One kind of illness a sick leave can name.
 */
public class Disease {
	private long id;
	private String name;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
