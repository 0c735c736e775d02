/*
 * Holds the details of one repair, keyed by rep_id, and builds the SQL to insert, read and change
 * its row in the details table. A new record is built from a Repair and inserted with only rep_id,
 * condition, declared and warranty; other columns are written later through update. Reading goes
 * through select, prepareSelect and searchResults, which folds the result into one Details.
 * Changes follow the diff-then-bind path: update lists the differing columns, and prepareUpdate
 * reads that text back to number its parameters. Price is only ever read.
 */
package ObreTia;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class Details implements Serializable{

	private int rep_id;
	private int condition;
	private String start;
	private String declared;
	private String found;
	private String done;
	private BigDecimal price;
	private boolean warranty;

	/**
	 * A new record: start, found and done are empty and price stays null.
	 * declaredText must not be null.
	 */
	public Details(Repair repair, int cnd, String declaredText, boolean warranty) {
		this.rep_id=repair.getID();
		this.condition=cnd;
		this.start="";
		this.declared=declaredText.toUpperCase();
		this.found="";
		this.done="";
		this.warranty=warranty;
	}
	
	/**
	 * Every row overwrites the fields, so the last row wins. With no rows, the strings stay null
	 * and the numbers stay 0. The price is read as the number stored, null when it is empty.
	 */
	public Details(ResultSet resultSet) throws SQLException {
		while(resultSet.next()) {
			this.rep_id=resultSet.getInt(1);
			this.condition=resultSet.getInt(2);
			this.start=resultSet.getString(3);
			this.declared=resultSet.getString(4);
			this.found=resultSet.getString(5);
			this.done=resultSet.getString(6);
			this.price=resultSet.getBigDecimal(7);
			this.warranty=resultSet.getBoolean(8);
		}
	}

	/**
	 * Only rep_id is set, which is enough for prepareSelect; every other field keeps its default.
	 */
	public Details(int repId) {
		this.rep_id=repId;
	}
	
	/**
	 * start is stored as given, while the three texts are upper-cased and must not be null. price
	 * stays null.
	 */
	public Details(int repId, int cnd, String startDate, String declaredText, String foundText, String doneText, boolean warranty) {
		this.rep_id=repId;
		this.condition=cnd;
		this.start=startDate;
		this.declared=declaredText.toUpperCase();
		this.found=foundText.toUpperCase();
		this.done=doneText.toUpperCase();
		this.warranty=warranty;
	}
	
	/**
	 * Like the other text setters, this upper-cases the value, so null is not accepted.
	 */
	public void setDeclared(String value) {
		this.declared=value.toUpperCase();
	}
		
	public void setFound(String value) {
		this.found=value.toUpperCase();
	}
	
	public void setDone(String value) {
		this.done=value.toUpperCase();
	}
	
	public void setBoolean(boolean value) {
		this.warranty=value;
	}
	
	public int getCondition() {
		return this.condition;
	}
	
	public String getDateStart() {
		return this.start;
	}
		
	public String getDeclared() {
		return this.declared;
	}
	
	public String getFound() {
		return this.found;
	}

	public String getDone() {
		return this.done;
	}

	public BigDecimal getPrice(){
		return this.price;
	}

	public boolean getWarranty() {
		return this.warranty;
	}

	/**
	 * Only four columns are written; start, found, done and price are left to the table on insert.
	 */
	public String insert() {
		StringBuilder q=new StringBuilder("INSERT INTO ");
		q.append("details(rep_id, condition, declared, warranty)");
		q.append(" VALUES (");
		q.append("?, ?, ?, ?);");
		return q.toString();
	}

	public PreparedStatement prepareInsert(String sql, Connection conn) {
		try {
			PreparedStatement q=conn.prepareStatement(sql);
			q.setInt(1, this.rep_id);
			q.setInt(2, this.condition);
			q.setString(3, this.declared);
			q.setBoolean(4, this.warranty);
			return q;
		}
		catch(SQLException e) {
			return null;
		}
	}
	
	public String select() {
		StringBuilder q=new StringBuilder("SELECT * FROM ");
		q.append("details");
		q.append(" WHERE ");
		q.append("rep_id = ?;");
		return q.toString();
	}

	public PreparedStatement prepareSelect(String sql, Connection conn) {
		try{
			PreparedStatement q=conn.prepareStatement(sql);
			q.setInt(1, this.rep_id);
			return q;
		}
		catch(SQLException e){ return null; }
	}
	
	/**
	 * Always returns a one-element list, even when the query has no rows, because
	 * Details(ResultSet) builds an object either way. That object then has rep_id 0 and null
	 * texts.
	 */
	public static ArrayList<Object> searchResults(ResultSet resultSet) {
		ArrayList<Object> ret=new ArrayList<>();
		try {
			ret.add(new Details(resultSet)); 
			return ret;
		}
		catch(SQLException e) {
			return null;
		}
	}
	
	public String update(Details other) {
		String change=this.checkUpdate(other);
		if(change!=null) {
			StringBuilder ret=new StringBuilder("UPDATE ");
			ret.append("details");
			ret.append(" SET ");
			ret.append(change);
			ret.append(" WHERE ");
			ret.append("rep_id = ?;");
			return new String(ret);
		}
		return null;
	}

	private String checkUpdate(Details other) {
		boolean isFirst=true;
		StringBuilder ret=new StringBuilder();
		// Note: price cannot be edited if not by an inserting method
		if(this.condition!=other.condition) {
			ret.append("condition = ?");
			isFirst=false;
		}
		// Null texts on this object are turned into "" before comparing, which changes this object
		// itself. A field still null on other then counts as changed: for example, other.found
		// null against this.found "" adds "found = ?".
		if(this.start==null) this.start="";
		if(!this.start.equals(other.start)) {
			if(!isFirst) {
				ret.append(", ");
			}
			ret.append("date_start = ?");
			isFirst=false;
		}
		if(this.declared==null) this.declared="";
		if(!this.declared.equals(other.declared)) {
			if(!isFirst) {
				ret.append(", ");
			}
			ret.append("declared = ?");
			isFirst=false;
		}
		if(this.found==null) this.found="";
		if(!this.found.equals(other.found)) {
			if(!isFirst) {
				ret.append(", ");
			}
			ret.append("found = ?");
			isFirst=false;
		}
		if(this.done==null) this.done="";
		if(!this.done.equals(other.done)) {
			if(!isFirst) {
				ret.append(", ");
			}
			ret.append("done = ?");
			isFirst=false;
		}
		if(this.warranty!=other.warranty) {
			if(!isFirst) {
				ret.append(", ");
			}
			ret.append("warranty = ?");
			isFirst=false;
		}
		if(!isFirst) {
			return ret.toString();
		}
		return null;
	}
	
	/**
	 * Columns are found by name with a space on each side and bound in checkUpdate's order, with
	 * rep_id last. For "UPDATE details SET found = ?, warranty = ? WHERE rep_id = ?;" found is 1,
	 * warranty is 2 and rep_id is 3. If no column is found, it returns null.
	 */
	public PreparedStatement prepareUpdate(String sql, Connection conn) {
		int set=1;
		try {
			PreparedStatement q=conn.prepareStatement(sql);
			if(sql.contains(" condition ")) {
				q.setInt(set, this.condition); set++;
			}
			if(sql.contains(" date_start ")) {
				q.setString(set, this.start); set++;
			}
			if(sql.contains(" declared ")) {
				q.setString(set, this.declared); set++;
			}
			if(sql.contains(" found ")) {
				q.setString(set, this.found); set++;
			}
			if(sql.contains(" done ")) {
				q.setString(set, this.done); set++;
			}
			if(sql.contains(" warranty ")) {
				q.setBoolean(set, this.warranty); set++;
			}
			if(set==1) {
				return null;
			}
			q.setInt(set, this.rep_id);
			return q;
		}
		catch(SQLException e) {
			return null;
		}
	}
	
}
