package ObreTia;

import java.io.Serializable;

/**
 * A repair, known here only by its id; Details takes its rep_id from it.
 */
public class Repair implements Serializable{

	private final int id;

	public Repair(int id) {
		this.id=id;
	}

	public int getID() {
		return this.id;
	}

}
