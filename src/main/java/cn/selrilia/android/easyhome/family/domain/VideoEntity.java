/*
 * Plain mutable holder for one video file's id, title, path, duration and size.
 */
package cn.selrilia.android.easyhome.family.domain;

public class VideoEntity {
    public int ID;
    public String title;
    public String  filePath ;
    public int duration; //持续时间
    public int size;//文件大小

}
