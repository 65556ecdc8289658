/*
 * Plain mutable holder for one discover entry: an id, two int codes, several strings and two int
 * counters, each with a getter and setter and no checks. No constructor is declared, so instances
 * start with zero numbers and null strings until they are set, and toString prints every field in
 * declaration order.
 */
package cn.selrilia.android.easyhome.family.persist;

public class DiscoverItem {
    private long id;
    private int type;
    private String name;
    private String apptype;
    private String path;
    private String iconfile;
    private int showstyle;
    private String weburl;
    private int dispref;
    private int unreadcount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getApptype() {
        return apptype;
    }

    public void setApptype(String apptype) {
        this.apptype = apptype;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getIconfile() {
        return iconfile;
    }

    public void setIconfile(String iconfile) {
        this.iconfile = iconfile;
    }

    public int getShowstyle() {
        return showstyle;
    }

    public void setShowstyle(int showstyle) {
        this.showstyle = showstyle;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public int getDispref() {
        return dispref;
    }

    public void setDispref(int dispref) {
        this.dispref = dispref;
    }

    public int getUnreadcount() {
        return unreadcount;
    }

    public void setUnreadcount(int unreadcount) {
        this.unreadcount = unreadcount;
    }

	/**
	 * Wraps each string field in single quotes and leaves numbers bare, so a null name prints as
	 * name='null' while an empty one prints as name='', which keeps the two cases apart in logs.
	 */
	@Override
	public String toString() {
		return "DiscoverItem{" +
				"id=" + id +
				", type=" + type +
				", name='" + name + '\'' +
				", apptype='" + apptype + '\'' +
				", path='" + path + '\'' +
				", iconfile='" + iconfile + '\'' +
				", showstyle=" + showstyle +
				", weburl='" + weburl + '\'' +
				", dispref=" + dispref +
				", unreadcount=" + unreadcount +
				'}';
	}
}
