package vn.evnerix.htt;

/**
 * One row of the menu screen: its icon, its text and the screen it opens.
 */
public class MenuList {
    private int image;
    private String name;
    private String fragment_link;

    public MenuList(int image, String name, String fragment_link) {
        this.image = image;
        this.name = name;
        this.fragment_link = fragment_link;
    }

    public int getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getFragment_link() {
        return fragment_link;
    }
}
