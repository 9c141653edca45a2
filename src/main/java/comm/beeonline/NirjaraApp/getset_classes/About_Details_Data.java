/*
 * A plain holder for one detail entry, pairing two int values with one personal text string, each
 * read and written through its own getter and setter.
 */
package comm.beeonline.NirjaraApp.getset_classes;

public class About_Details_Data {

    private int img_back,img_personal;
    private  String txt_personal;

    public String getTxt_personal() {
        return txt_personal;
    }

    public void setTxt_personal(String txt_personal) {
        this.txt_personal = txt_personal;
    }

    public int getImg_personal() {
        return img_personal;
    }

    public void setImg_personal(int img_personal) {
        this.img_personal = img_personal;
    }

    public int getImg_back() {
        return img_back;
    }

    public void setImg_back(int img_back) {
        this.img_back = img_back;
    }

}
