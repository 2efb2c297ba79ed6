/*
 * Gson model of a single stake that also keeps a previous value, old_v, so getChange can report
 * whether v rose or fell. equals and hashCode both cover id, n, v, i, p and apid, which keeps
 * HashSet and HashMap lookups consistent.
 */
package ru.torlerel.app.api.response.api2.common;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Objects;

public class Stake2 implements Serializable {


    public enum ChangeType {
        NONE,
        RISE,
        FALL
    }

    public String mh;

    @SerializedName("m")
    public Boolean m;

    @SerializedName("se")
    public Integer se;

    @SerializedName("sh")
    public String sh;

    @SerializedName("ma")
    public Integer ma;

    @SerializedName("c")
    public Integer c;

    @SerializedName("e")
    public Integer e;

    @SerializedName("apid")
    public String apid;

    public Boolean live;
    public Integer outcomeType;
    public Long sport_id;
    public String cn;

    @SerializedName("id")
    public long id;

    @SerializedName("p")
    public BigDecimal p;

    @SerializedName("v")
    public BigDecimal v;
    public BigDecimal old_v;


    @SerializedName("n")
    public String n;

    @SerializedName("o")
    public int o;

    public BigDecimal max;

    @SerializedName("i")
    public String i;

    @SerializedName("u")
    public float u;

    public String market_data;



    /**
     * Returns NONE while old_v is unset or equals v. Otherwise compareTo picks the direction, so
     * old_v 1.50 with v 1.75 gives RISE, and old_v 1.75 with v 1.50 gives FALL.
     */
    public ChangeType getChange() {
        if(old_v != null && !old_v.equals(v)){
            if(old_v.compareTo(v)<0){
                return ChangeType.RISE;
            }else{
                return ChangeType.FALL;
            }
        }else{
            return ChangeType.NONE;
        }
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof Stake2){
            Stake2 stake = (Stake2)o;
            // Nulls among n, v, i, p or apid compare as equal only to null;
            // hashCode is overridden to match.
            return (this.id == stake.id &&
                    Objects.equals(this.n, stake.n) &&
                    Objects.equals(this.v, stake.v) &&
                    Objects.equals(this.i, stake.i) &&
                    Objects.equals(this.p, stake.p) &&
                    Objects.equals(this.apid, stake.apid));
        }
        // An object that is not a Stake2 falls back to Object's identity check, so the result is
        // false.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, n, v, i, p, apid);
    }

}
