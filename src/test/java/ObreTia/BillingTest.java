/*
 * Exercises Billing insert, select, update and delete on a live database inside DbTest's
 * rolled-back transaction. The six-argument constructor carries no id, so insertAndReadBack takes
 * the first row that singleSelect yields as the bill just added and reads its id from there.
 * Selects go by bill number through the int constructor and by customer through the Integer one.
 * The update tests pin the SQL text to the columns that differ, and null when none do.
 */
package ObreTia;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class BillingTest extends DbTest {

	private Billing insertAndReadBack(Billing b) throws SQLException {
		b.prepareInsert(Billing.insert(), this.conn).executeUpdate();
		return last();
	}

	private Billing last() throws SQLException {
		// The tests rely on the first row of singleSelect being the most recent insert.
		return (Billing) Billing.searchResults(this.conn.prepareStatement(Billing.singleSelect()).executeQuery()).get(0);
	}

	@Test
	void recordsABillAndReadsBackTheLastOne() throws SQLException {
		insertAndReadBack(new Billing(1, "2026-01-01", 900001, "5", 22, 50));
		Billing last=insertAndReadBack(new Billing(2, "2026-01-02", 900002, "12.50", 10, 51));
		assertTrue(last.getID()>0);
		assertEquals(2, last.getType());
		assertEquals("2026-01-02", last.getDate());
		assertEquals(900002, last.getNumber());
		// compareTo ignores scale, so the stored price matches 12.5 whatever scale it comes back
		// with; equals would treat 12.5 and 12.50 as different.
		assertEquals(0, new BigDecimal("12.5").compareTo(last.getPrice()));
		assertEquals(10, last.getIVA());
		assertEquals(51, last.getCustomer());
	}

	@Test
	void findsBillsByNumberAndByCustomer() throws SQLException {
		insertAndReadBack(new Billing(1, "2026-01-01", 900011, "5", 22, 900060));
		insertAndReadBack(new Billing(1, "2026-01-02", 900012, "6", 22, 900060));
		insertAndReadBack(new Billing(1, "2026-01-03", 900013, "7", 22, 900061));
		// An int argument keys the select by bill number, so only the bill numbered 900012 is
		// found.
		ArrayList<Object> byNumber=Billing.searchResults(new Billing(900012).prepareSelect(Billing.select(), this.conn).executeQuery());
		assertEquals(1, byNumber.size());
		assertEquals("2026-01-02", ((Billing) byNumber.get(0)).getDate());
		// Integer.valueOf selects the customer-keyed constructor; two of the three bills belong to
		// 900060.
		ArrayList<Object> byCustomer=Billing.searchResults(new Billing(Integer.valueOf(900060)).prepareSelectByCustomer(Billing.selectByCustomer(), this.conn).executeQuery());
		assertEquals(2, byCustomer.size());
		for(Object o : byCustomer) {
			assertEquals(900060, ((Billing) o).getCustomer());
		}
		// A customer with no bills gives an empty list.
		assertTrue(Billing.searchResults(new Billing(Integer.valueOf(900062)).prepareSelectByCustomer(Billing.selectByCustomer(), this.conn).executeQuery()).isEmpty());
	}

	@Test
	void changesABill() throws SQLException {
		Billing stored=insertAndReadBack(new Billing(1, "2026-01-01", 900021, "5", 22, 50));
		// Price 5 becomes 7.25 and iva 22 becomes 10; date, number and customer stay equal.
		Billing changed=new Billing(stored.getID(), 1, "2026-01-01", 900021, "7.25", 10, 50);
		String sql=changed.update(stored);
		assertEquals("UPDATE billing SET price = ?, iva = ? WHERE id = ?;", sql);
		assertEquals(1, changed.prepareUpdate(sql, this.conn).executeUpdate());
		Billing read=last();
		assertEquals(0, new BigDecimal("7.25").compareTo(read.getPrice()));
		assertEquals(10, read.getIVA());
	}

	@Test
	void changesDateAndNumberTogetherWithOtherColumns() throws SQLException {
		Billing stored=insertAndReadBack(new Billing(1, "2026-01-01", 900051, "5", 22, 50));
		Billing changed=new Billing(stored.getID(), 1, "2026-02-02", 900052, "5", 10, 50);
		String sql=changed.update(stored);
		// Price stays 5, so it is left out while date, number and iva are set.
		assertEquals("UPDATE billing SET date = ?, number = ?, iva = ? WHERE id = ?;", sql);
		assertEquals(1, changed.prepareUpdate(sql, this.conn).executeUpdate());
		Billing read=last();
		assertEquals("2026-02-02", read.getDate());
		assertEquals(900052, read.getNumber());
		assertEquals(10, read.getIVA());
	}

	@Test
	void updateGivesNullWhenNothingChanged() throws SQLException {
		Billing stored=insertAndReadBack(new Billing(1, "2026-01-01", 900031, "5", 22, 50));
		// Type 1 becomes 3 and customer 50 becomes 99, yet update still returns null, so those two
		// fields are not compared.
		Billing same=new Billing(stored.getID(), 3, "2026-01-01", 900031, "5", 22, 99);
		assertNull(same.update(stored));
		// A null SQL string gives a null statement rather than an exception.
		assertNull(same.prepareUpdate(same.update(stored), this.conn));
	}

	@Test
	void deletesABill() throws SQLException {
		Billing stored=insertAndReadBack(new Billing(1, "2026-01-01", 900041, "5", 22, 50));
		// Deletes through the bill read back, which carries its id.
		assertEquals(1, stored.prepareDelete(Billing.delete(), this.conn).executeUpdate());
		assertTrue(Billing.searchResults(new Billing(900041).prepareSelect(Billing.select(), this.conn).executeQuery()).isEmpty());
	}

}
