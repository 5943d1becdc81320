/*
 * Walks every nested class of R by reflection and looks each static id up in the running
 * resources. It requires the resolved name to be package:type/field.
 */
package br.com.velvalin.easytime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Each resource that res/ defines has the id the committed R.java gives it. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void definedResourcesMatchCommittedR() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int found = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getFields()) {
                int id = field.getInt(null);
                String name;
                try {
                    name = res.getResourceName(id);
                } catch (Resources.NotFoundException absent) {
                    continue;
                }
                // Example: the field R.id.btnConfig must resolve to
                // br.com.velvalin.easytime:id/btnConfig.
                assertEquals("br.com.velvalin.easytime:" + type.getSimpleName() + "/" + field.getName(), name);
                found++;
            }
        }
        // Guards against a pass where nothing resolved and no assertion ran.
        assertTrue(found > 0);
    }
}
