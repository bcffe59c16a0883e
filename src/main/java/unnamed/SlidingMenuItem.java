/*
 * Immutable pair of a menu title and an icon resource id, read by SlidingMenuAdapter.
 */
package unnamed;

public class SlidingMenuItem {

    private String title;
    private int iconRes;

    public SlidingMenuItem(String title, int icon) {
        this.title = title;
        this.iconRes = icon;
    }

    public String getTitle(){
        return title;
    }

    public int getIconRes(){
        return iconRes;
    }
}
