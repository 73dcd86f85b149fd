package window;

/**
 * A card on the scan result page: its type key ("TROJAN", "GARBAGE", ...) and what it shows.
 */
public class ResultItem {
    private String type;
    private Object data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
