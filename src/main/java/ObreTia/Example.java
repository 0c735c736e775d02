/*
 * Drives the three record classes end to end over one JDBC connection. It inserts a customer,
 * finds its id again by VAT code and reads the row, then adds two bills for that id, changes one
 * and deletes the other, and finally inserts repair details, edits them and reads them back. Each
 * step builds an object, takes SQL text from it or its class, binds it with the matching prepare
 * method and executes it.
 */
package ObreTia;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Uses the classes as a caller would, on a few rows, and prints what comes back. It runs in one
 * transaction that it rolls back at the end, so it can be run again on the same database.
 */
public class Example {

	/**
	 * The JDBC URL from OBRETIA_JDBC_URL, by default the server that db/start.sh starts.
	 */
	public static String url() {
		return System.getenv().getOrDefault("OBRETIA_JDBC_URL", "jdbc:postgresql://127.0.0.1:54329/obretia?user=postgres");
	}

	public static void main(String[] args) throws SQLException {
		try(Connection conn=DriverManager.getConnection(url())) {
			// Without this, each executeUpdate would commit at once and the rollback at the end
			// would undo nothing.
			conn.setAutoCommit(false);
			BillingCustomer customer=new BillingCustomer("it01234567890", null, "via roma 1", "00100", "roma", "rm");
			// The row is found again below by its VAT code, not by reusing this 7.
			customer.setID(7);
			customer.prepareInsert(BillingCustomer.insert(), conn).executeUpdate();
			// The code is written in upper case, the form BillingCustomerTest reads stored codes
			// back in; the true flag goes with the iva column, as that test pairs false with cf.
			ResultSet rs=new BillingCustomer("IT01234567890", true).prepareIdByColumnSelect(BillingCustomer.idByColumnSelect("iva"), conn).executeQuery();
			rs.next();
			int idC=rs.getInt(1);
			BillingCustomer read=(BillingCustomer) BillingCustomer.searchResults(new BillingCustomer(idC).prepareSelect(BillingCustomer.select(), conn).executeQuery()).get(0);
			System.out.println("customer "+read.getID()+": "+read.getIVA()+" "+read.getCF()+" "+read.getAddress()+" "+read.getCAP()+" "+read.getCity()+" "+read.getProv());

			// Both bills carry idC as their customer, so billsOf returns them together.
			new Billing(1, "2026-12-01", 101, "120.50", 22, idC).prepareInsert(Billing.insert(), conn).executeUpdate();
			new Billing(1, "2026-12-02", 102, "80", 22, idC).prepareInsert(Billing.insert(), conn).executeUpdate();
			ArrayList<Object> bills=billsOf(idC, conn);
			printBills("bills of customer "+idC, bills);
			Billing first=(Billing) bills.get(0);
			// Keeps the id, type and number of the first bill and changes date, price and iva;
			// update(first) names only the differing columns, as BillingTest checks.
			Billing changed=new Billing(first.getID(), first.getType(), "2026-12-03", first.getNumber(), "99.90", 10, idC);
			String sql=changed.update(first);
			System.out.println(sql);
			changed.prepareUpdate(sql, conn).executeUpdate();
			Billing second=(Billing) bills.get(1);
			second.prepareDelete(Billing.delete(), conn).executeUpdate();
			System.out.println("deleted bill "+second.getID());
			printBills("after the change and the delete", billsOf(idC, conn));

			Details details=new Details(new Repair(42), 2, "screen does not turn on", true);
			details.prepareInsert(details.insert(), conn).executeUpdate();
			// Read twice so stored and edited are separate objects; editing the baseline itself
			// would leave update nothing to compare.
			Details stored=readDetails(42, conn);
			printDetails(stored);
			Details edited=readDetails(42, conn);
			edited.setFound("broken cable");
			edited.setDone("cable replaced");
			// setBoolean changes the warranty flag, as the warranty column in DetailsTest's
			// expected SQL shows.
			edited.setBoolean(false);
			sql=edited.update(stored);
			System.out.println(sql);
			edited.prepareUpdate(sql, conn).executeUpdate();
			printDetails(readDetails(42, conn));
			conn.rollback();
		}
	}

	private static void printBills(String title, ArrayList<Object> bills) {
		System.out.println(title+":");
		for(Object o : bills) {
			Billing b=(Billing) o;
			System.out.println("  bill "+b.getID()+": type "+b.getType()+", "+b.getDate()+", number "+b.getNumber()+", "+b.getPrice()+", iva "+b.getIVA()+", customer "+b.getCustomer());
		}
	}

	private static ArrayList<Object> billsOf(int idC, Connection conn) throws SQLException {
		// Boxing idC selects the customer-keyed constructor; BillingTest uses the int one with a
		// bill number.
		return Billing.searchResults(new Billing(Integer.valueOf(idC)).prepareSelectByCustomer(Billing.selectByCustomer(), conn).executeQuery());
	}

	private static Details readDetails(int repId, Connection conn) throws SQLException {
		Details key=new Details(repId);
		// DetailsTest shows a repair with no row still yields one Details with null texts, so
		// get(0) here does not fail.
		return (Details) Details.searchResults(key.prepareSelect(key.select(), conn).executeQuery()).get(0);
	}

	private static void printDetails(Details d) {
		System.out.println("details: condition "+d.getCondition()+", start '"+d.getDateStart()+"', declared '"+d.getDeclared()+"', found '"+d.getFound()+"', done '"+d.getDone()+"', price "+d.getPrice()+", warranty "+d.getWarranty());
	}

}
