package edu.evbetra.teacher.address;

/**
 * A province, city or district of the address picker: its numeric code and its name.
 */
public class Region {

    public int code;
    private String name;

    public void setCode(String code) {
        this.code = Integer.parseInt(code);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
