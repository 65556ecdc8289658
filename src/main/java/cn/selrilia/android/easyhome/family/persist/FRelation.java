/*
 * Holds one relation choice for a picker: an id, a drawable resource id for its icon, and the name
 * shown.
 */
package cn.selrilia.android.easyhome.family.persist;

/**
 * One relation choice (mother, father, ...): its id, icon resource and name.
 */
public class FRelation {
	/**
	 * Stored but without a getter, so only the icon and the name reach callers.
	 */
	private int relationId;
	private int relationImg;
	private String relationName;

	public FRelation(int relationId, int relationImg, String relationName) {
		this.relationId = relationId;
		this.relationImg = relationImg;
		this.relationName = relationName;
	}

	public int getRelationImg() {
		return relationImg;
	}

	public String getRelationName() {
		return relationName;
	}
}
