// Rewrites a jar built on the old support library (Mosby 3.1.1) to androidx with Jetifier.
// Usage: java -cp 'target/jetifier/*' android/Jetify.java IN.jar OUT.jar
import com.android.tools.build.jetifier.core.config.Config;
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;

public class Jetify {
    public static void main(String[] args) throws Exception {
        String text;
        try (InputStream in = Config.class.getClassLoader().getResourceAsStream("default.generated.config")) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // BackstackAccessor calls a package-private Fragment method, so it must live in Fragment's package.
        text = text.replaceFirst("\"rules\": \\[", "\"rules\": [\n{\"from\": \"android/support/v4/app/BackstackAccessor\","
                + " \"to\": \"androidx/fragment/app/BackstackAccessor\"},");
        Config config = ConfigParser.INSTANCE.parseFromString(text);
        Processor processor = Processor.Companion.createProcessor4(config, false, false, true, false, false, null,
                TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        processor.transform2(Set.of(new FileMapping(new File(args[0]), new File(args[1]))), true, false);
    }
}
