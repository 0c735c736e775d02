/*
 * Represents one row of the billing table and builds the SQL to insert, find, change and remove
 * such rows. Each static method returns statement text with ? placeholders. The caller passes that
 * text with a Connection to the matching prepare method, which binds this object's fields in
 * placeholder order and returns null if preparing or binding throws SQLException. searchResults
 * turns a query's rows back into Billing objects. Updates go through update(other), which builds a
 * SET list from the fields that differ; prepareUpdate is then called on the object holding the
 * values to write and reads that text to number its parameters.
 */
package ObreTia;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class Billing implements Serializable{

	private final int id;
	private final int type;
	private final String date;
	private final int num;
	private final BigDecimal price;
	private final int iva;
	private final int id_c;

	/**
	 * Builds a billing that is not yet stored, so id stays 0. pr is parsed by BigDecimal, which
	 * throws NumberFormatException on text that is not a number.
	 */
	public Billing(int ty, String dt, int nm, String pr, int iva, int idC){
		this.id=0;
		this.type=ty;
		this.date=dt;
		this.num=nm;
		this.price=new BigDecimal(pr);
		this.iva=iva;
		this.id_c=idC;
	}

	public Billing(int id, int ty, String dt, int nm, String pr, int iva, int idC){
		this.id=id;
		this.type=ty;
		this.date=dt;
		this.num=nm;
		this.price=new BigDecimal(pr);
		this.iva=iva;
		this.id_c=idC;
	}

	/**
	 * The overload choice matters here: new Billing(5) lands in this constructor and sets the
	 * number for select. A boxed Integer such as Integer.valueOf(5) picks the next constructor and
	 * sets the customer id instead.
	 */
	public Billing(int number){
		this.num=number;
		this.id=0;
		this.type=0;
		this.date=null;
		this.price=null;
		this.iva=0;
		this.id_c=0;
	}

	public Billing(Integer id) {
		this.id_c=id;
		this.id=0;
		this.num=0;
		this.type=0;
		this.date=null;
		this.price=null;
		this.iva=0;
	}

	public int getID(){
		return this.id;
	}
	
	public int getType() {
		return this.type;
	}

	public String getDate(){
		return this.date;
	}

	public int getNumber(){
		return this.num;
	}

	public BigDecimal getPrice(){
		return this.price;
	}

	public int getIVA(){
		return this.iva;
	}

	public int getCustomer(){
		return this.id_c;
	}

	public static String insert() {
		StringBuilder q=new StringBuilder("INSERT INTO ");
		q.append("billing (type, date, number, price, iva, id_c)");
		q.append(" VALUES (");
		q.append("?, ?, ?, ?, ?, ?);");
		return new String(q);
	}

	/**
	 * The price is bound as a double, so the BigDecimal value is converted before it reaches the
	 * database.
	 */
	public PreparedStatement prepareInsert(String sql, Connection conn) {
		try {
			PreparedStatement q=conn.prepareStatement(sql);
			q.setInt(1, this.type);
			q.setString(2, this.date);
			q.setInt(3, this.num);
			q.setDouble(4, this.price.doubleValue());
			q.setInt(5, this.iva);
			q.setInt(6, this.id_c);
			return q;
		}
		catch(SQLException e) {
			return null;
		}
	}

	// Select the last inserted billing
	public static String singleSelect() {
		return "SELECT * FROM billing ORDER BY id DESC LIMIT 1;";
	}

	public static String select() {
		StringBuilder q=new StringBuilder("SELECT * FROM ");
		q.append("billing");
		q.append(" WHERE ");
		q.append("number = ?;");
		return q.toString();
	}

	public PreparedStatement prepareSelect(String sql, Connection conn) {
		try {
			PreparedStatement ret=conn.prepareStatement(sql);
			ret.setInt(1, this.num);
			return ret;
		}
		catch(SQLException e) {
			return null;
		}
	}

	public static String selectByCustomer() {
		StringBuilder q=new StringBuilder("SELECT * FROM ");
		q.append("billing");
		q.append(" WHERE ");
		q.append("id_c = ?;");
		return q.toString();
	}
	
	public PreparedStatement prepareSelectByCustomer(String sql, Connection conn) {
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
	 * Columns are read by position, 1 to 7, as id, type, date, number, price, iva and id_c, so the
	 * table's column order must match. Price is read as text for the BigDecimal constructor. No
	 * rows gives an empty list, and a SQLException gives null.
	 */
	public static ArrayList<Object> searchResults(ResultSet resultSet) {
		ArrayList<Object> ret=new ArrayList<>();
		try {
			while(resultSet.next()) {
				ret.add(new Billing(resultSet.getInt(1),
						resultSet.getInt(2),
						resultSet.getString(3),
						resultSet.getInt(4),
						resultSet.getString(5),
						resultSet.getInt(6),
						resultSet.getInt(7)
						));
			}
			return ret;
		}
		catch(SQLException e) {
			return null;
		}
	}

	public String update(Billing other) {
		String change=this.checkUpdate(other);
		if(change!=null) {
			StringBuilder ret=new StringBuilder("UPDATE ");
			ret.append("billing");
			ret.append(" SET ");
			ret.append(change);
			ret.append(" WHERE ");
			ret.append("id = ?;");
			return ret.toString();
		}
		return null;
	}
	
	/**
	 * Only date, number, price and iva are compared, so type and customer never enter the SET
	 * list. Price uses BigDecimal.equals, which also compares scale, so 10.0 against 10.00 counts
	 * as a change. Returns null when nothing differs.
	 */
	private String checkUpdate(Billing other) {
		boolean isFirst=true;
		StringBuilder ret=new StringBuilder();
		if(!this.date.equals(other.date)) {
			ret.append("date = ?");
			isFirst=false;
		}
		if(this.num!=other.num) {
			if(!isFirst) {
				ret.append(", ");
			}
			ret.append("number = ?");
			isFirst=false;
		}
		if(!this.price.equals(other.price)) {
			if(!isFirst) {
				ret.append(", ");
			}
			ret.append("price = ?");
			isFirst=false;
		}
		if(this.iva!=other.iva) {
			if(!isFirst) {
				ret.append(", ");
			}
			ret.append("iva = ?");
			isFirst=false;
		}
		if(!isFirst) {
			return ret.toString();
		}
		return null;
	}
	
	/**
	 * Placeholders are numbered in the order checkUpdate writes them, and the id takes the next
	 * one. For "UPDATE billing SET number = ?, iva = ? WHERE id = ?;" number is 1, iva is 2 and id
	 * is 3. These checks must stay in the same order as in checkUpdate.
	 */
	public PreparedStatement prepareUpdate(String sql, Connection conn) {
		if(sql==null) return null;
		int set=1;
		try {
			PreparedStatement q=conn.prepareStatement(sql);
			if(sql.contains(" date = ?")) {
				q.setString(set, this.date); set++;
			}
			if(sql.contains(" number = ?")) {
				q.setInt(set, this.num);
				set++;
			}
			if(sql.contains(" price = ?")) {
				q.setDouble(set, this.price.doubleValue());
				set++;
			}
			if(sql.contains(" iva = ? ")) {
				q.setInt(set, this.iva);
				set++;
			}
			if(set==1) {
				return null;
			}
			q.setInt(set, this.id);
			return q;
		}
		catch(SQLException e) {
			return null;
		}
	}

	public static String delete() {
		StringBuilder q=new StringBuilder("DELETE FROM ");
		q.append("billing");
		q.append(" WHERE "); q.append("id = ?;");
		return q.toString();
	}

	public PreparedStatement prepareDelete(String sql, Connection conn) {
		try {
			PreparedStatement ret=conn.prepareStatement(sql);
			ret.setInt(1, this.id);
			return ret;
		}
		catch(SQLException e) {
			return null;
		}
	}

}
