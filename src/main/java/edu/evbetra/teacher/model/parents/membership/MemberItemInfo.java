/*
 * Holds one membership record behind private fields with paired getters and setters: an id, a
 * status code, product details and how long the membership lasts. The end date is kept as a
 * String, so no parsing or checking of it happens here. The day count is a separate int that
 * nothing here computes from that date.
 */
package edu.evbetra.teacher.model.parents.membership;

public class MemberItemInfo {
    private int cid;
    /**
     * Stored as a raw int, and the setter accepts any value without a check.
     */
    private int status;
    private String effectiveenddate;
    private int effctivedays;
    private int product_id;
    /**
     * Like status, this is a plain int code with no check in its setter.
     */
    private int purchasetype;
    private int product_producttype;
    private String product_name;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getEffectiveenddate() {
        return effectiveenddate;
    }

    public void setEffectiveenddate(String effectiveenddate) {
        this.effectiveenddate = effectiveenddate;
    }

    public int getEffctivedays() {
        return effctivedays;
    }

    public void setEffctivedays(int effctivedays) {
        this.effctivedays = effctivedays;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public int getPurchasetype() {
        return purchasetype;
    }

    public void setPurchasetype(int purchasetype) {
        this.purchasetype = purchasetype;
    }

    public int getProduct_producttype() {
        return product_producttype;
    }

    public void setProduct_producttype(int product_producttype) {
        this.product_producttype = product_producttype;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }
}
