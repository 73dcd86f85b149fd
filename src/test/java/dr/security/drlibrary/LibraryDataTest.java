/*
 * Checks, under Robolectric, how ScanInfoBean converts AppInfo objects into VirusInfo entries and
 * that LibConstants builds its constants from the package name set at startup. Robolectric starts
 * the manifest's application before the tests run, so that package name is already set when the
 * constants are read.
 */
package dr.security.drlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dr.avl.entity.info.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import dr.security.drlibrary.analyse.jasonbean.ScanInfoBean;

@RunWith(RobolectricTestRunner.class)
public class LibraryDataTest {

    @Test
    public void setVirusInfosMapsPackageAndMd5() {
        ScanInfoBean bean = new ScanInfoBean();
        bean.setVirusInfos(null);
        // A null input leaves an empty list rather than null, so callers can iterate over it at
        // once.
        assertTrue(bean.getVirusInfos().isEmpty());

        AppInfo app = new AppInfo();
        app.setPackageName("com.example.bad");
        app.setAppMd5("44d88612fea8a8f36de82e1278abb02f");
        bean.setVirusInfos(Collections.singletonList(app));
        List<ScanInfoBean.VirusInfo> infos = bean.getVirusInfos();
        // One AppInfo gives exactly one VirusInfo, which carries that app's package name and MD5.
        assertEquals(1, infos.size());
        assertEquals("com.example.bad", infos.get(0).getPkgName());
        assertEquals("44d88612fea8a8f36de82e1278abb02f", infos.get(0).getMd5());
    }

    @Test
    public void constantsUseThePackageNameMyAppSet() {
        // MyApp (the manifest's application) sets AppEnv.packageName before the test runs.
        assertEquals("com.valmera.antivirus.security.APP_CONF_FILE_CHANGE",
                LibConstants.ConfigActions.fileChangeAction);
        // sharePath wraps the package name in slashes and then adds share/.
        assertEquals("/com.valmera.antivirus.security/share/", LibConstants.ShareConstants.sharePath);
    }
}
