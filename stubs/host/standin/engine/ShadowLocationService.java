package standin.engine;

import com.sellerex.titan.LocationService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The engine's side of the location service: it records each location it is handed. */
@Implements(LocationService.class)
public class ShadowLocationService {

    @Implementation
    protected static void locationChanged(long handle, double latitude, double longitude) {
        Engine.record("locationChanged", handle, latitude, longitude);
    }
}
