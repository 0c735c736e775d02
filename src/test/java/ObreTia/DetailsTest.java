/*
 * Checks Details against a live database inside DbTest's rolled-back transaction, with record
 * inserting through the instance's own insert SQL and read taking the first object from a select
 * by repair id. The tests fix what a fresh row reads back as, that the price comes back as stored,
 * what a repair with no row yields, and which columns an update names.
 */
package ObreTia;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

class DetailsTest extends DbTest {

	private void record(Details d) throws SQLException {
		d.prepareInsert(d.insert(), this.conn).executeUpdate();
	}

	private Details read(int repId) throws SQLException {
		Details key=new Details(repId);
		return (Details) Details.searchResults(key.prepareSelect(key.select(), this.conn).executeQuery()).get(0);
	}

	@Test
	void recordsARepairsDetailsAndReadsThem() throws SQLException {
		record(new Details(new Repair(900201), 3, "no power", true));
		Details d=read(900201);
		assertEquals(3, d.getCondition());
		// Unset texts come back as empty strings, while declared is upper-cased.
		assertEquals("", d.getDateStart());
		assertEquals("NO POWER", d.getDeclared());
		assertEquals("", d.getFound());
		assertEquals("", d.getDone());
		assertTrue(d.getWarranty());
	}

	@Test
	void readsThePriceAsStored() throws SQLException {
		record(new Details(new Repair(900221), 1, "noise", false));
		assertNull(read(900221).getPrice());
		// The price is written with plain SQL, since nothing in these tests sets it through
		// Details.
		PreparedStatement q=this.conn.prepareStatement("UPDATE details SET price = ? WHERE rep_id = ?;");
		q.setBigDecimal(1, new BigDecimal("0.10"));
		q.setInt(2, 900221);
		q.executeUpdate();
		// BigDecimal equals compares scale too, so the stored 0.10 must come back with two
		// decimals.
		assertEquals(new BigDecimal("0.10"), read(900221).getPrice());
	}

	@Test
	void readsAnEmptyDetailsForARepairWithNoRow() throws SQLException {
		// No row was inserted, yet get(0) succeeds and gives nulls, 0 and false.
		Details d=read(900299);
		assertNull(d.getDeclared());
		assertNull(d.getDateStart());
		assertEquals(0, d.getCondition());
		assertFalse(d.getWarranty());
	}

	@Test
	void changesDetailsAndGivesNullWhenNothingChanged() throws SQLException {
		record(new Details(new Repair(900211), 1, "noise", false));
		Details stored=read(900211);
		Details edited=read(900211);
		assertNull(edited.update(stored));
		edited.setFound("loose fan");
		edited.setDone("fan fixed");
		edited.setBoolean(true);
		String sql=edited.update(stored);
		// Condition and declared are unchanged, so only found, done and warranty are set, keyed by
		// rep_id.
		assertEquals("UPDATE details SET found = ?, done = ?, warranty = ? WHERE rep_id = ?;", sql);
		assertEquals(1, edited.prepareUpdate(sql, this.conn).executeUpdate());
		Details d=read(900211);
		assertEquals("LOOSE FAN", d.getFound());
		assertEquals("FAN FIXED", d.getDone());
		assertEquals("NOISE", d.getDeclared());
		assertTrue(d.getWarranty());
	}

}
