package smoke;
import org.junit.Test; import org.junit.runner.RunWith; import org.robolectric.Robolectric; import org.robolectric.RobolectricTestRunner;
import com.ralrivia.cctool.activity.InitActivity;
import static org.junit.Assert.*;
@RunWith(RobolectricTestRunner.class)
public class SmokeTest { @Test public void starts() { InitActivity a = Robolectric.buildActivity(InitActivity.class).setup().get(); assertNotNull(a); } }
