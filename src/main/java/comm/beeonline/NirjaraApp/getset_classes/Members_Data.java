/*
 * Describes one member row with an int image value, a member name, a relation text and an int
 * detail value, each behind its own getter and setter.
 */
package comm.beeonline.NirjaraApp.getset_classes;

public class Members_Data {
    /**
     * txtDetail is an int, not text, so callers must pass an int value for it despite its name.
     */
    private int imgMember,txtDetail;
    private String txtMember, txtRelation;

    public int getImgMember() {
        return imgMember;
    }

    public void setImgMember(int imgMember) {
        this.imgMember = imgMember;
    }

    public String getTxtMember() {
        return txtMember;
    }

    public void setTxtMember(String txtMember) {
        this.txtMember = txtMember;
    }

    public String getTxtRelation() {
        return txtRelation;
    }

    public void setTxtRelation(String txtRelation) {
        this.txtRelation = txtRelation;
    }

    public int getTxtDetail() {
        return txtDetail;
    }

    public void setTxtDetail(int txtDetail) {
        this.txtDetail = txtDetail;
    }
}
