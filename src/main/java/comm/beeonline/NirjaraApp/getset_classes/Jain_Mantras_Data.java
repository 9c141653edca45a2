/*
 * Carries one mantra entry as text fields: header, title, audio reference, the imp, vidhi, labh
 * and read texts, a mantra type and an id, plus an int data type. Each field is set and read
 * through its own setter and getter. Because the class is Serializable, an instance can be put
 * whole into a Bundle or Intent extra.
 */
package comm.beeonline.NirjaraApp.getset_classes;

import java.io.Serializable;

/**
 * Java serialization writes every instance field, so any field added here must also be
 * serializable or marked transient.
 */
public class Jain_Mantras_Data implements Serializable {
   private String header, title, listenaudio, txtimp, txtvidhi, txtlabh, txtread,mantra_type,id;
   private int data_type;

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getListenaudio() {
        return listenaudio;
    }

    public void setListenaudio(String listenaudio) {
        this.listenaudio = listenaudio;
    }

    public String getTxtimp() {
        return txtimp;
    }

    public void setTxtimp(String txtimp) {
        this.txtimp = txtimp;
    }

    public String getTxtlabh() {
        return txtlabh;
    }

    public void setTxtlabh(String txtlabh) {
        this.txtlabh = txtlabh;
    }

    public String getTxtvidhi() {
        return txtvidhi;
    }

    public void setTxtvidhi(String txtvidhi) {
        this.txtvidhi = txtvidhi;
    }

    public String getTxtread() {
        return txtread;
    }

    public void setTxtread(String txtread) {
        this.txtread = txtread;
    }

    public int getData_type() {
        return data_type;
    }

    public void setData_type(int data_type) {
        this.data_type = data_type;
    }

    public String getMantra_type() {
        return mantra_type;
    }

    public void setMantra_type(String mantra_type) {
        this.mantra_type = mantra_type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Code that turns the object into text, such as an ArrayAdapter's default row, shows only the
     * title; a title that was never set gives null.
     */
    @Override
    public String toString() {
        return title;
    }
}
