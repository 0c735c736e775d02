/*
 * Checks BillingCustomer against a live database inside DbTest's rolled-back transaction. record
 * sets an id and inserts, read selects by id and gives the first row or null, and idBy runs the
 * id-by-column lookup and gives the first id or null. The tests cover upper-casing, the dash
 * stored for a null fiscal code, lookup by either code and update SQL that lists only changed
 * columns.
 */
package ObreTia;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class BillingCustomerTest extends DbTest {

	private void record(int id, BillingCustomer c) throws SQLException {
		c.setID(id);
		c.prepareInsert(BillingCustomer.insert(), this.conn).executeUpdate();
	}

	private BillingCustomer read(int id) throws SQLException {
		ArrayList<Object> rows=BillingCustomer.searchResults(new BillingCustomer(id).prepareSelect(BillingCustomer.select(), this.conn).executeQuery());
		// Null for no row is what lets the test assert that an id never inserted is absent.
		return rows.isEmpty() ? null : (BillingCustomer) rows.get(0);
	}

	private Integer idBy(String column, BillingCustomer lookup) throws SQLException {
		ResultSet rs=lookup.prepareIdByColumnSelect(BillingCustomer.idByColumnSelect(column), this.conn).executeQuery();
		// The int is boxed so that a lookup with no match can return null.
		return rs.next() ? rs.getInt(1) : null;
	}

	@Test
	void recordsAndReadsUpperCasedWithDashForMissingCode() throws SQLException {
		record(900101, new BillingCustomer("it111", null, "via roma 1", "00100", "roma", "rm"));
		BillingCustomer c=read(900101);
		assertEquals(900101, c.getID());
		assertEquals("IT111", c.getIVA());
		// A null fiscal code is read back as a dash rather than null.
		assertEquals("-", c.getCF());
		assertEquals("VIA ROMA 1", c.getAddress());
		assertEquals("00100", c.getCAP());
		assertEquals("ROMA", c.getCity());
		assertEquals("RM", c.getProv());
		assertNull(read(900102));
	}

	@Test
	void findsTheIdByVatNumberOrByFiscalCode() throws SQLException {
		record(900111, new BillingCustomer("it222", "cf222", "a", "1", "b", "c"));
		record(900112, new BillingCustomer("it333", "cf333", "a", "1", "b", "c"));
		// The flag goes with the column: true with iva, false with cf.
		assertEquals(900111, idBy("iva", new BillingCustomer("it222", true)));
		assertEquals(900112, idBy("cf", new BillingCustomer("cf333", false)));
		// the column named picks the code that is bound
		BillingCustomer both=new BillingCustomer("it333", "cf222", "a", "1", "b", "c");
		// both holds the VAT code of 900112 and the fiscal code of 900111, so each column finds a
		// different row.
		assertEquals(900112, idBy("iva", both));
		assertEquals(900111, idBy("cf", both));
		assertNull(idBy("iva", new BillingCustomer("it999", true)));
	}

	@Test
	void changesACustomerAndGivesNullWhenNothingChanged() throws SQLException {
		record(900121, new BillingCustomer("it444", "cf4", "via a", "10100", "torino", "to"));
		BillingCustomer stored=read(900121);
		BillingCustomer changed=new BillingCustomer("it444", "cf4", "via b", "20100", "milano", "mi");
		changed.setID(900121);
		// Two fresh reads of one row differ in nothing, so update returns null.
		assertNull(stored.update(read(900121)));
		String sql=changed.update(stored);
		// iva and cf are equal on both sides, so only address, cap, city and province are set,
		// keyed by id_c.
		assertEquals("UPDATE billing_customer_info SET address = ?, cap = ?, city = ?, province = ? WHERE id_c = ?;", sql);
		assertEquals(1, changed.prepareUpdate(sql, this.conn).executeUpdate());
		BillingCustomer c=read(900121);
		assertEquals("VIA B", c.getAddress());
		assertEquals("20100", c.getCAP());
		assertEquals("MILANO", c.getCity());
		assertEquals("MI", c.getProv());
		assertEquals("IT444", c.getIVA());
	}

}
