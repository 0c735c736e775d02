/*
 * Holds the invoicing data of a customer, keyed by id_c, and builds the SQL to insert, look up and
 * change rows of billing_customer_info. Static methods return statement text, and the matching
 * prepare methods bind this object's fields to it, returning null when a SQLException is thrown.
 * Lookups go either by id_c through select, or by iva or cf through idByColumnSelect, whose text
 * decides which field is bound. Updates follow the same diff-then-bind path: update builds the SET
 * list, and prepareUpdate reads it back to number the parameters.
 */
package ObreTia;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class BillingCustomer implements Serializable{

	private int id_c;
	private String iva;
	private String cf;
	private String address;
	private String CAP;
	private String city;
	private String province;
	
	/**
	 * Stores values exactly as given, with no upper-casing and no "-" for null; searchResults
	 * builds rows this way.
	 */
	public BillingCustomer(int idC, String ivaCode, String cfCode, String addressText, String capCode, String cityName, String provinceName) {
		this.id_c=idC;
		this.iva=ivaCode;
		this.cf=cfCode;
		this.address=addressText;
		this.CAP=capCode;
		this.city=cityName;
		this.province=provinceName;
	}
	
	public BillingCustomer(int idC) {
		this.id_c=idC;
	}
	
	/**
	 * Normalises input: text is upper-cased, a null iva or cf becomes "-", and CAP is kept as
	 * given. address, city and province must not be null, since toUpperCase is called on them.
	 */
	public BillingCustomer(String ivaCode, String cfCode, String addressText, String capCode, String cityName, String provinceName) {
		if(ivaCode!=null) {
			this.iva=ivaCode.toUpperCase();
		}
		else {
			this.iva="-";
		}
		if(cfCode!=null) {
			this.cf=cfCode.toUpperCase();
		}
		else {
			this.cf="-";
		}
		this.address=addressText.toUpperCase();
		this.CAP=capCode;
		this.city=cityName.toUpperCase();
		this.province=provinceName.toUpperCase();
	}
	
	/**
	 * Sets only one of iva or cf, chosen by the flag, for a lookup through idByColumnSelect. The
	 * other field and id_c stay unset.
	 */
	public BillingCustomer(String value, boolean iva) {
		if(iva) {
			if(value!=null) {
				this.iva=value.toUpperCase();
			}
			else {
				this.iva="-";
			}
		}
		else {
			if(value!=null) {
				this.cf=value.toUpperCase();
			}
			else {
				this.cf="-";
			}
		}
	}
	
	public int getID() {
		return this.id_c;
	}
	
	/**
	 * Needs iva to be set; an empty value reads back as "-".
	 */
	public String getIVA() {
		if(this.iva.equals("")) {
			return "-";
		}
		return this.iva;
	}
	
	public String getCF() {
		if(this.cf.equals("")) {
			return "-";
		}
		return this.cf;
	}
	
	public String getAddress() {
		return this.address;
	}
	
	public String getCAP() {
		return this.CAP;
	}
	
	public String getCity() {
		return this.city;
	}
	
	public String getProv() {
		return this.province;
	}
	
	public void setID(int i) {
		this.id_c=i;
	}
	
	/**
	 * No column list is given, so the seven values go in the table's column order. prepareInsert
	 * follows that order: id_c, iva, cf, address, CAP, city, province.
	 */
	public static String insert() {
		StringBuilder q=new StringBuilder("INSERT INTO ");
		q.append("billing_customer_info");
		q.append(" VALUES ("); 
		q.append("?, ?, ?, ?, ?, ?, ?);");
		return q.toString();
	}
	
	public PreparedStatement prepareInsert(String sql, Connection conn) {
		try {
			PreparedStatement q=conn.prepareStatement(sql);
			q.setInt(1, this.id_c);
			q.setString(2, this.iva);
			q.setString(3, this.cf);
			q.setString(4, this.address);
			q.setString(5, this.CAP);
			q.setString(6, this.city);
			q.setString(7, this.province);
			return q;
		}
		catch(SQLException e) {
			return null;
		}
	}
	
	public static String select() {
		StringBuilder q=new StringBuilder("SELECT * FROM ");
		q.append("billing_customer_info");
		q.append(" WHERE ");
		q.append("id_c = ?;");
		return q.toString();
	}
	
	public PreparedStatement prepareSelect(String sql, Connection conn) {
		try {
			PreparedStatement ret=conn.prepareStatement(sql);
			ret.setInt(1, this.id_c);
			return ret;
		}
		catch(SQLException e) {
			return null;
		}
	}
	
	/**
	 * column is written into the SQL text itself, and only the value is a parameter.
	 * prepareIdByColumnSelect binds iva when the text contains " iva = ?" and cf otherwise. So
	 * idByColumnSelect("iva") yields "SELECT id_c FROM billing_customer_info WHERE iva = ?;" bound
	 * to iva, and any other name gets cf.
	 */
	public static String idByColumnSelect(String column) {
		StringBuilder q=new StringBuilder("SELECT id_c FROM billing_customer_info WHERE ");
		q.append(column);
		q.append(" = ?;");
		return q.toString();
	}
	
	public PreparedStatement prepareIdByColumnSelect(String sql, Connection conn) {
		try {
			PreparedStatement ret=conn.prepareStatement(sql);
			if(sql.contains(" iva = ?")) {
				ret.setString(1, this.iva);
			}
			else {
				ret.setString(1, this.cf);
			}
			return ret;
		}
		catch(SQLException e) {
			return null;
		}
	}
	
	/**
	 * Each row goes through the seven-argument constructor, so stored values come back without
	 * upper-casing or "-" substitution. No rows gives an empty list, and a SQLException gives
	 * null.
	 */
	public static ArrayList<Object> searchResults(ResultSet resultSet) {
		ArrayList<Object> ret=new ArrayList<>(1);
		try {
			while(resultSet.next()) {
				ret.add(new BillingCustomer(resultSet.getInt(1), resultSet.getString(2), 
						resultSet.getString(3), resultSet.getString(4), resultSet.getString(5),
						resultSet.getString(6), resultSet.getString(7)));
			}
			return ret;
		}
		catch(SQLException e) {
			return null;
		}
	}
	
	public String update(BillingCustomer other) {
		String change=this.checkUpdate(other);
		if(change!=null) {
			StringBuilder ret=new StringBuilder("UPDATE ");
			ret.append("billing_customer_info");
			ret.append(" SET ");
			ret.append(change);
			ret.append(" WHERE ");
			ret.append("id_c = ?;");
			return new String(ret);
		}
		return null;
	}
	
	/**
	 * Calls equals on this object's six text fields, so none of them may be null here. id_c is
	 * never compared and only serves as the key.
	 */
	private String checkUpdate(BillingCustomer other) {
		boolean isFirst=true;
		StringBuilder ret=new StringBuilder();
		if(!this.iva.equals(other.iva)) {
			ret.append("iva = ?");
			isFirst=false;
		}
		if(!this.cf.equals(other.cf)) {
			if(!isFirst) {
				ret.append(", ");
			}
			ret.append("cf = ?");
			isFirst=false;
		}
		if(!this.address.equals(other.address)) {
			if(!isFirst) {
				ret.append(", ");
			}
			ret.append("address = ?");
			isFirst=false;
		}
		if(!this.CAP.equals(other.CAP)) {
			if(!isFirst) {
				ret.append(", ");
			}
			ret.append("cap = ?");
			isFirst=false;
		}
		if(!this.city.equals(other.city)) {
			if(!isFirst) {
				ret.append(", ");
			}
			ret.append("city = ?");
			isFirst=false;
		}
		if(!this.province.equals(other.province)) {
			if(!isFirst) {
				ret.append(", ");
			}
			ret.append("province = ?");
			isFirst=false;
		}
		if(!isFirst) {
			return new String(ret);
		}
		return null;
	}
	
	/**
	 * Each check looks for the column name with a space on each side, so " cf " matches "SET cf =
	 * ?" but not id_c. For "SET cf = ?, city = ? WHERE id_c = ?;" cf is 1, city is 2 and id_c is
	 * 3. The checks keep the order of checkUpdate.
	 */
	public PreparedStatement prepareUpdate(String sql, Connection conn) {
		int set=1;
		try {
			PreparedStatement q=conn.prepareStatement(sql);
			if(sql.contains(" iva ")) {
				q.setString(set, this.iva); set++;
			}
			if(sql.contains(" cf ")) {
				q.setString(set, this.cf); set++;
			}
			if(sql.contains(" address ")) {
				q.setString(set, this.address); set++;
			}
			if(sql.contains(" cap ")) {
				q.setString(set, this.CAP); set++;
			}
			if(sql.contains(" city ")) {
				q.setString(set, this.city); set++;
			}
			if(sql.contains(" province ")) {
				q.setString(set, this.province); set++;
			}
			if(set==1) {
				return null;
			}
			q.setInt(set, this.id_c);
			return q;
		}
		catch(SQLException e) {
			return null;
		}
	}
	
}
