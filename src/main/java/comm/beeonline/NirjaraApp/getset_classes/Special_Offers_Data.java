/*
 * Holds one special offer as fifteen Strings, filled through setters after the default
 * constructor. No value is parsed or checked, so each field stays null until set and then keeps
 * the server text as given.
 */
package comm.beeonline.NirjaraApp.getset_classes;

/**
 * One special offer of GET_OFFERS; the detail is the offer id.
 */
public class Special_Offers_Data {
    /**
     * Prices and the two target counts are text, so a discount or progress figure needs both
     * values parsed by the caller first. For example, original_price "500" and discount_price
     * "400" give 100 off only after conversion to numbers.
     */
    private String title, detail, description, original_price, discount_price, target_user, target_achieved, date_added, offer_from, offer_to, image, image2, image3, image4, image5;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public String getDiscount_price() {
        return discount_price;
    }

    public void setDiscount_price(String discount_price) {
        this.discount_price = discount_price;
    }

    public String getTarget_user() {
        return target_user;
    }

    public void setTarget_user(String target_user) {
        this.target_user = target_user;
    }

    public String getTarget_achieved() {
        return target_achieved;
    }

    public void setTarget_achieved(String target_achieved) {
        this.target_achieved = target_achieved;
    }

    public void setDate_added(String date_added) {
        this.date_added = date_added;
    }

    public void setOffer_from(String offer_from) {
        this.offer_from = offer_from;
    }

    public void setOffer_to(String offer_to) {
        this.offer_to = offer_to;
    }

    /**
     * image through image5 are five independent slots with no count kept. An offer with fewer
     * pictures leaves the rest null or holding whatever text was set, so a caller showing them
     * must check each one.
     */
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage2() {
        return image2;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public String getImage3() {
        return image3;
    }

    public void setImage3(String image3) {
        this.image3 = image3;
    }

    public String getImage4() {
        return image4;
    }

    public void setImage4(String image4) {
        this.image4 = image4;
    }

    public String getImage5() {
        return image5;
    }

    public void setImage5(String image5) {
        this.image5 = image5;
    }
}
