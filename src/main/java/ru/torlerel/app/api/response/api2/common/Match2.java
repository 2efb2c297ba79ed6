/*
 * Gson model of one match entry, with mostly short JSON keys mapped to fields of the same name.
 */
package ru.torlerel.app.api.response.api2.common;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class Match2 {

    /**
     * BigDecimal keeps the freebet sum and the minimum coefficient as exact decimals rather than
     * binary floats.
     */
    @SerializedName("freebet_sum")
    public BigDecimal freebet_sum;
    @SerializedName("bonus5_min_koef")
	public BigDecimal bonus5_min_koef;
	
	@SerializedName("freebet")
	public Boolean freebet;
	
	/**
	 * Primitive fields such as id, t, bl, t1, t2, max and specVal fall back to 0 or false when
	 * their key is missing. Boxed ones such as freebet, ms, sid and so stay null instead.
	 */
	@SerializedName("id")
	public long id;

	@SerializedName("t")
	public long t;

	@SerializedName("n")
	public String n;

	@SerializedName("b")
	public String b;

	@SerializedName("c1")
	public String c1;

	@SerializedName("c2")
	public String c2;

	@SerializedName("bl")
	public boolean bl;

	@SerializedName("t1")
	public int t1;

	@SerializedName("t2")
	public int t2;

	@SerializedName("cn")
	public String cn;

	@SerializedName("ball")
	public String ball;

	@SerializedName("max")
	public int max;

	@SerializedName("specVal")
	public int specVal;

	@SerializedName("co")
	public String co;

	@SerializedName("ms")
	public Integer ms;

	@SerializedName("mc")//match comment
	public String mc;

	@SerializedName("sn")// sport name
	public String sn;

	@SerializedName("sc")
	public String sc;

	@SerializedName("sid")
	public Long sid;

	@SerializedName("so")
	public Long so;


}
