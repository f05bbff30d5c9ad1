/*
 * Checks the ECN-entry upgrade end to end. Each case resets the database, loads changes, change
 * entries and t_fmm_ecobomentry rows, and applies its own extra SQL. It then runs the upgrade
 * hook, waits for the upgrade's worker thread, and compares the resulting t_fmm_ecobomentry rows
 * as id, status and two dates.
 */
package kd.mmc.fmm.mservice;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import kd.bos.db.DB;
import org.junit.jupiter.api.Test;

class UpdateECNEntryDataServiceImplTest {

	/**
	 * The rows exactly as loaded. String concatenation turns SQL nulls into "null", and H2 reads
	 * the date values back as timestamps at midnight.
	 */
	private static final List<String> UNCHANGED = List.of("1 A null null", "2 A null null", "3 A null null",
			"4 A 2025-12-01 00:00:00 2025-12-02 00:00:00");

	/** Loads the schema and the changes, runs the extra SQL, then the upgrade; answers the entries afterwards. */
	private static List<String> upgrade(String extraSql) throws Exception {
		// Rebuilt on every call so that cases don't see each other's changes. extraSql runs last,
		// so it can drop or add to the data already loaded.
		DB.execute(UpdateECNEntryDataServiceImpl.scmDBRoute, "drop all objects; runscript from 'src/main/resources/schema.sql';"
				+ " insert into t_pdm_ecotype values (1, 'A'), (2, 'B');"
				+ " insert into t_pdm_bom_eco values (100, 'C', '2026-01-01'), (200, 'A', '2026-02-01');"
				+ " insert into t_pdm_bomecopentry values (1, 100, 1, 1, '2026-03-01'), (2, 100, 2, 0, '2026-03-02'),"
				+ " (3, 100, 3, 2, '2026-03-03'), (4, 200, 4, 1, '2026-03-04');"
				+ " insert into t_fmm_ecobomentry values (1, 'A', null, null), (2, 'A', null, null), (3, 'A', null, null),"
				+ " (4, 'A', '2025-12-01', '2025-12-02');" + extraSql);
		new UpdateECNEntryDataServiceImpl().beforeExecuteSqlWithResult("1.0", "1", "scm", "upgrade.sql");
		// The upgrade may go on running on a thread with this name after the call returns. Joining
		// it before the select keeps the read from racing it. If no such thread is alive, the loop
		// does nothing.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("UpdateECNEntryDataServiceImpl")) {
				thread.join();
			}
		}
		List<String> entries = new ArrayList<>();
		// A fresh connection, separate from any transaction the upgrade used, so only committed
		// rows are read.
		try (Connection connection = DB.connect(); ResultSet rows = connection.createStatement()
				.executeQuery("select fid, festimatestatus, ftranstartdate, facttime from t_fmm_ecobomentry order by fid")) {
			while (rows.next()) {
				entries.add(rows.getString(1) + " " + rows.getString(2) + " " + rows.getString(3) + " " + rows.getString(4));
			}
		}
		return entries;
	}

	@Test
	void marksEntriesOfAuditedChangesAndFillsTheirDates() throws Exception {
		// Change 100 has status C, so its entries get its date as start date and their own entry
		// date as act time. Entry 3, whose type 2 has fstatustype B, keeps status A, while type 1
		// and type 0 (with no type row) get C. Change 200, status A, leaves entry 4 alone.
		assertEquals(List.of("1 C 2026-01-01 00:00:00 2026-03-01 00:00:00", "2 C 2026-01-01 00:00:00 2026-03-02 00:00:00",
				"3 A 2026-01-01 00:00:00 2026-03-03 00:00:00", "4 A 2025-12-01 00:00:00 2025-12-02 00:00:00"), upgrade(""));
	}

	@Test
	void withoutStatusTypeMarksEveryAuditedChangeWithoutEntryTableNothingAndRollsBackOnFailure() throws Exception {
		List<String> entries = upgrade("alter table t_pdm_ecotype drop column fstatustype");
		// With no fstatustype column, all three entries of change 100 become C. substring keeps
		// only the id and status, e.g. "1 C".
		assertEquals(List.of("1 C", "2 C", "3 C", "4 A"), entries.stream().map(entry -> entry.substring(0, 3)).toList());
		// Without the change-entry table, no entry is touched.
		assertEquals(UNCHANGED, upgrade("drop table t_pdm_bomecopentry"));
		// Adds a row for change 200 that repeats entry 1's third and fourth values. The test
		// expects this to fail the upgrade. Entry 1, which the first case marks C, stays as loaded
		// too, so the whole run rolls back together.
		assertEquals(UNCHANGED, upgrade("insert into t_pdm_bomecopentry values (5, 200, 1, 1, '2026-03-05')"));
	}
}
