/*
 * Plain holder for one job listing's text. It has eleven String fields, each with a getter and
 * setter, and they are filled one setter at a time after the default constructor. Nothing is
 * checked or converted, so every field stays null until its setter runs and then holds exactly the
 * string it was given.
 */
package comm.beeonline.NirjaraApp.getset_classes;

/**
 * One available job; the detail is the job id, the status "Apply Job" until the member applies.
 */
public class Jobs_List_Data {
    /**
     * Every value is kept as text, including experience, date and the contact number. A caller
     * that compares or counts with them must parse them first, and must allow null for any field
     * not yet set.
     */
    private String detail, title, company, exprnc, date, location, status, desc, person, mobile, email;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getExprnc() {
        return exprnc;
    }

    public void setExprnc(String exprnc) {
        this.exprnc = exprnc;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
