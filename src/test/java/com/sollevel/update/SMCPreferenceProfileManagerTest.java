/*
 * Checks the preference profile manager against profile XML files written into the app's private
 * directories. A receiver on the shared EventCenter counts each profile change event. Each test
 * writes the files first, then subscribes, then builds the manager, so the manager reads the
 * written profiles and the counter sees every event it posts. tearDown removes the receiver so
 * later tests start without it.
 */
package com.sollevel.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.PreferenceProfile;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMPreferenceProfileChangeEvent;
import com.sollevel.receiver.OMEventReceiver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SMCPreferenceProfileManagerTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Counts the change events delivered to mReceiver, starting from zero in each test instance.
     */
    private int mChanges;
    private final OMEventReceiver<OMPreferenceProfileChangeEvent> mReceiver =
            new OMEventReceiver<OMPreferenceProfileChangeEvent>() {
                @Override
                public void onEvent(OMPreferenceProfileChangeEvent event) {
                    mChanges++;
                }
            };

    /**
     * Writes a PreferenceProfiles.xml holding one empty PreferenceProfile element per id into the
     * private directory named dir; for example ids home and travel give two elements, one with ID
     * home and one with ID travel.
     */
    private void writeProfiles(String dir, String... ids) throws Exception {
        StringBuilder xml = new StringBuilder("<PreferenceProfiles>");
        for (String id : ids) {
            xml.append("<PreferenceProfile ID=\"").append(id).append("\"/>");
        }
        xml.append("</PreferenceProfiles>");
        Files.write(new File(mContext.getDir(dir, Context.MODE_PRIVATE), "PreferenceProfiles.xml").toPath(),
                xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        // EventCenter is a single process-wide instance, so without this call the receiver of this
        // test object would stay subscribed into later tests.
        EventCenter.getInstance().unsubscribe(mReceiver);
    }

    @Test
    public void choosesAndKeepsTheActiveProfile() throws Exception {
        writeProfiles("profile", "home", "travel");
        // Marks the app as activated with state 2; the second test leaves this unset and expects
        // no change event.
        ApplicationPrefs.getInstance(mContext).setAppActivatedState(2);
        EventCenter.getInstance().subscribe(OMPreferenceProfileChangeEvent.class, mReceiver);

        SMCPreferenceProfileManager manager = new SMCPreferenceProfileManager(mContext);
        assertEquals(2, manager.getPreferenceProfiles().size());
        assertNull(manager.getActive());
        // An id that is not in the file is refused and posts no event, and the same holds for the
        // unknown profile given to setActive below.
        assertFalse(manager.setDefaultPreferenceProfile("missing"));
        assertTrue(manager.setDefaultPreferenceProfile("home"));
        assertEquals("home", manager.getActive().getID());
        assertTrue(manager.setActive(new PreferenceProfile("travel")));
        assertFalse(manager.setActive(new PreferenceProfile("missing")));
        // Only the two successful changes count: default home, then active travel.
        assertEquals(2, mChanges);

        // restart: the stored active profile wins over the default
        SMCPreferenceProfileManager restarted = new SMCPreferenceProfileManager(mContext);
        assertTrue(restarted.setDefaultPreferenceProfile("home"));
        assertEquals("travel", restarted.getActive().getID());

        // The allow-modify flag starts false and then reads back what was set.
        assertFalse(restarted.getAllowModifyFlag());
        restarted.setAllowModifyFlag(true);
        assertTrue(restarted.getAllowModifyFlag());
    }

    @Test
    public void customProfilesComeFirstAndNoEventBeforeActivation() throws Exception {
        writeProfiles("profile", "home");
        // A second file in profile_custom is written next to the default one, which holds home.
        writeProfiles("profile_custom", "custom");
        EventCenter.getInstance().subscribe(OMPreferenceProfileChangeEvent.class, mReceiver);

        SMCPreferenceProfileManager manager = new SMCPreferenceProfileManager(mContext);
        // With the profile_custom file present, only its one profile is listed, even though the
        // default file also holds home.
        assertEquals(1, manager.getPreferenceProfiles().size());
        assertTrue(manager.setDefaultPreferenceProfile("custom"));
        // The change succeeded, yet no event was counted because this test never set the activated
        // state.
        assertEquals(0, mChanges);
    }
}
