/*
 * Holds one vow row as seven Strings set through setters after the default constructor. Nothing is
 * parsed, so timestamp stays text and each field is null until set.
 */
package comm.beeonline.NirjaraApp.getset_classes;

import java.io.Serializable;

/**
 * One vow (vrath / pachchakkhan) row; Serializable so VrathAudioFragment receives it as an argument.
 */
public class VrathPachakkan_Data implements Serializable {
    /**
     * temple_audio and sthanak_audio are independent fields, so one can be present while the other
     * is null or empty. A player reading them must check the one it uses.
     */
    private String id, title, note, timestamp, temple_audio, sthanak_audio, pachkan_mantra;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTemple_audio() {
        return temple_audio;
    }

    public void setTemple_audio(String temple_audio) {
        this.temple_audio = temple_audio;
    }

    public String getSthanak_audio() {
        return sthanak_audio;
    }

    public void setSthanak_audio(String sthanak_audio) {
        this.sthanak_audio = sthanak_audio;
    }

    public String getPachkan_mantra() {
        return pachkan_mantra;
    }

    public void setPachkan_mantra(String pachkan_mantra) {
        this.pachkan_mantra = pachkan_mantra;
    }
}
