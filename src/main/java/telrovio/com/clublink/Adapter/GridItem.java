package telrovio.com.clublink.Adapter;

// One tile of a grid: its title, icon URL and the id that routes a tap.
public class GridItem {
    private String title;
    private String image;
    private String itemID;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }
}
