/*
 * Checks the wallet screen against the stub server. The balance shows GlobalVar.wealth with a yuan
 * sign, and the red-packet list leaves out the packets named as expired and used. Tapping the
 * balance row starts the recharge screen, and the privilege section is hidden once the user has no
 * packets.
 */
package com.norralin.carwash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norralin.carwash.server.StubServer;

public class WalletTest extends AppTest {

	private static MyWallet open() {
		// setup() runs the activity through create, start and resume, and settle() follows so the
		// views are read only after whatever it waits on has finished.
		MyWallet wallet = Robolectric.buildActivity(MyWallet.class, new Intent(context(), MyWallet.class)).setup().get();
		settle();
		return wallet;
	}

	private static String row(ListView list, int position, int id) {
		// A null convertView makes the adapter build a fresh row, so a row's text can be read even
		// if the ListView never laid it out.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void walletShowsBalanceAndRedPacketsAndOpensRecharge() throws Exception {
		StubServer.User user = newUser("13870000010", "pass1234");
		JSONObject packet = s.redPacket(user, "充值红包", 10, 10);
		s.redPacket(user, "已过期红包", 10, -1);
		s.redPacket(user, "已使用红包", 10, 10).put("used", true);
		loginAs("13870000010");
		GlobalVar.wealth = "35.00";
		MyWallet wallet = open();
		assertEquals("¥35.00", ((TextView) wallet.findViewById(R.id.tv_account_balance)).getText().toString());
		ListView list = (ListView) wallet.findViewById(R.id.my_redbao_list);
		// Of the three packets added here, only the first (not given -1 and not marked used) is
		// listed. With the one row the test does not add itself, that makes two.
		assertEquals(2, list.getCount());
		assertEquals("新用户洗车红包", row(list, 0, R.id.tv_list_item_1));
		assertEquals("充值红包", row(list, 1, R.id.tv_list_item_1));
		String end = new SimpleDateFormat("yyyy-MM-dd").format(new Date(packet.getLong("endTime")));
		assertEquals("(" + end + "到期)", row(list, 1, R.id.tv_list_item_2));

		wallet.findViewById(R.id.rl_account_balance).performClick();
		assertEquals(RechargeActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent()
				.getClassName());

		// Emptying the user's packets and opening a new wallet checks the other branch: with
		// nothing to list, rl_my_privilege is GONE.
		user.redPackets.clear();
		assertEquals(View.GONE, open().findViewById(R.id.rl_my_privilege).getVisibility());
	}
}
