package ObreTia;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Gives each test a connection to the server at Example.url(), in a transaction rolled back after it.
 */
abstract class DbTest {

	protected Connection conn;

	@BeforeEach
	void open() throws SQLException {
		this.conn=DriverManager.getConnection(Example.url());
		this.conn.setAutoCommit(false);
	}

	@AfterEach
	void close() throws SQLException {
		this.conn.rollback();
		this.conn.close();
	}

}
