// Stand-in for the host platform's caller: "upgrade" runs the ECN-entry upgrade as the upgrade runner
// would; user IDs call the seal service with them and print its answer.
package kd.bos;

import java.util.ArrayList;
import java.util.List;

import kd.mmc.fmm.mservice.SealInformServiceImpl;
import kd.mmc.fmm.mservice.UpdateECNEntryDataServiceImpl;

public class Start {

	public static void main(String[] args) {
		if (args.length == 1 && "upgrade".equals(args[0])) {
			new UpdateECNEntryDataServiceImpl().beforeExecuteSqlWithResult("1.0", "1", "scm", "upgrade.sql");
			return;
		}
		List<Long> userIds = new ArrayList<>();
		for (String arg : args) {
			userIds.add(Long.valueOf(arg));
		}
		System.out.println(new SealInformServiceImpl().getSealInformation(userIds));
	}
}
