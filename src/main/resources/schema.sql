-- Tables for the SQL that Billing, BillingCustomer and Details write; columns stand in the order
-- the classes bind and read them by position.
CREATE TABLE IF NOT EXISTS billing (
	id SERIAL PRIMARY KEY,
	type INTEGER,
	date TEXT,
	number INTEGER,
	price NUMERIC,
	iva INTEGER,
	id_c INTEGER
);

CREATE TABLE IF NOT EXISTS billing_customer_info (
	id_c INTEGER PRIMARY KEY,
	iva TEXT,
	cf TEXT,
	address TEXT,
	cap TEXT,
	city TEXT,
	province TEXT
);

CREATE TABLE IF NOT EXISTS details (
	rep_id INTEGER PRIMARY KEY,
	condition INTEGER,
	date_start TEXT DEFAULT '',
	declared TEXT,
	found TEXT DEFAULT '',
	done TEXT DEFAULT '',
	price NUMERIC,
	warranty BOOLEAN
);
