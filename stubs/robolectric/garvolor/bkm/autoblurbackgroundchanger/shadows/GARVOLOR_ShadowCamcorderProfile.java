// Stands in for the camera device's recording profiles, of which Robolectric has none (the camera
// library's setup needs one): every camera answers a 640x480 MPEG-4 profile at 30 frames a second.
package garvolor.bkm.autoblurbackgroundchanger.shadows;

import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamcorderProfile;

@Implements(CamcorderProfile.class)
public class GARVOLOR_ShadowCamcorderProfile extends ShadowCamcorderProfile {

    @Implementation
    protected static CamcorderProfile get(int cameraId, int quality) {
        return createProfile(30, quality, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                2000000, 30, 640, 480, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1);
    }
}
