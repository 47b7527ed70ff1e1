/*
 * Checks the account list AccountUtils keeps in shared preferences. Saving a name again replaces
 * its entry and moves it to the front, and passwords are stored only as RequestUtils.aesEcb
 * output. Saving with the last argument true removes the name.
 */
package com.tellerel.gamesdk.utils.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.tellerel.gamesdk.beans.MemberUserBean;
import com.tellerel.gamesdk.utils.RequestUtils;
import com.tellerel.gamesdk.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountUtilsTest {
    @Test
    public void savedAccountsRoundTripNewestFirstAndRemoveDropsThem() {
        assertNull(AccountUtils.getSave());
        AccountUtils.save("ann", RequestUtils.aesEcb("old-pw"), false);
        AccountUtils.save("bob", RequestUtils.aesEcb("bob-pw"), false);
        AccountUtils.save("ann", RequestUtils.aesEcb("new-pw"), false);
        // Each plain password ends in -pw, so finding that text in the raw accounts value would
        // mean a password was stored unencrypted.
        assertFalse(SPUtils.getString("accounts").contains("-pw"));

        ArrayList<MemberUserBean> saved = AccountUtils.getSave();
        List<String> names = new ArrayList<>();
        for (MemberUserBean m : saved) names.add(m.getName());
        assertEquals(List.of("ann", "bob"), names);
        assertEquals("new-pw", RequestUtils.aesEcbDecode(saved.get(0).getPassword()));
        assertEquals("bob-pw", RequestUtils.aesEcbDecode(saved.get(1).getPassword()));

        AccountUtils.save("ann", RequestUtils.aesEcb("new-pw"), true);
        assertEquals("bob", AccountUtils.getSave().get(0).getName());
        assertEquals(1, AccountUtils.getSave().size());
        // An empty password still removes bob, so removal goes by name. With no entries left,
        // getSave gives null rather than an empty list.
        AccountUtils.save("bob", "", true);
        assertNull(AccountUtils.getSave());
    }
}
