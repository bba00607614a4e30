package maa.fullscreen.bhojpurivideoringtoneforincomingcall;

/**
 * One video of the online list: its title, its remote path and its size as the server reports it.
 */
public class Videos {

    private final String title;
    private final String path;
    private final String size;

    public Videos(String title, String path, String size) {
        this.title = title;
        this.path = path;
        this.size = size;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
