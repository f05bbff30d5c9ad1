/*
 * Checks SealInformServiceImpl.getSealInformation against a small fmm_authorizeinform table loaded
 * once into the database. It checks which users' seals come back, the fields each seal carries,
 * and the success flag, error code and data of the answer for a list, for null and for an empty
 * list.
 */
package kd.mmc.fmm.mservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.db.DB;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SealInformServiceImplTest {

	private final SealInformServiceImpl service = new SealInformServiceImpl();

	@BeforeAll
	static void load() {
		// Runs once for both tests, which only read. H2's drop all objects empties the database
		// before the schema script rebuilds it. Each row is user, seal, seal type, a status letter
		// and an enable flag.
		DB.execute(UpdateECNEntryDataServiceImpl.scmDBRoute, "drop all objects; runscript from 'src/main/resources/schema.sql';"
				+ " insert into fmm_authorizeinform values (1, 11, 101, 'C', '1'), (1, 12, 102, 'C', '1'), (2, 21, 201, 'C', '1'),"
				+ " (2, 22, 202, 'B', '1'), (2, 23, 203, 'C', '0'), (3, 31, 301, 'C', '1')");
	}

	@Test
	@SuppressWarnings("unchecked")
	void answersEachUsersEnabledAuditedSeals() {
		// User 1 is asked twice and user 3 not at all. The expected keys 1 and 2 show that
		// duplicate IDs merge and that users who were not asked are left out.
		JSONObject result = service.getSealInformation(List.of(1L, 2L, 1L));
		assertEquals("true", result.get("successful"));
		assertEquals("0000", result.get("errorcode"));
		Map<Long, List<JSONObject>> data = (Map<Long, List<JSONObject>>) result.get("data");
		assertEquals(Set.of(1L, 2L), data.keySet());
		// Sorted because the assertion does not fix the order of a user's seals. Both of user 1's
		// rows have status C and enable 1.
		assertEquals(List.of(11L, 12L), data.get(1L).stream().map(seal -> seal.getLong("sealId")).sorted().collect(Collectors.toList()));
		// Of user 2's three rows, only seal 21 comes back: seal 22 is dropped for status B and
		// seal 23 for enable 0. Each seal carries sealId, sealTypeId and enable.
		assertEquals(List.of(new JSONObject(Map.of("sealId", 21L, "sealTypeId", 201L, "enable", "1"))), data.get(2L));
	}

	@Test
	void nullListFailsAndEmptyListAnswersNoSeals() {
		// Flags and codes are strings: "false" and "9999" here, "true" and "0000" on success. Null
		// input leaves data unset, while an empty list gives an empty map.
		JSONObject failure = service.getSealInformation(null);
		assertEquals("false", failure.get("successful"));
		assertEquals("9999", failure.get("errorcode"));
		assertNull(failure.get("data"));
		JSONObject empty = service.getSealInformation(List.of());
		assertEquals("true", empty.get("successful"));
		assertEquals("0000", empty.get("errorcode"));
		assertEquals(Map.of(), empty.get("data"));
	}
}
