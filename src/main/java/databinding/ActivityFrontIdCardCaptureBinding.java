/*
 * A view holder for the capture layout. bind looks up three views by id in an already inflated
 * tree and keeps them in final fields. setClick only stores the click proxy in mClick.
 */
package databinding;

import android.view.View;

import androidx.camera.view.PreviewView;

import com.norranex.xzcardktx.R;
import com.norranex.xzcardktx.idcard.FrontIdCardCaptureActivity;
import com.norranex.xzcardktx.view.CameraPreView;

/**
 * The binding of layout activity_front_id_card_capture, in the form that the data binding
 * compiler generates; that compiler is not served here, so it is written by hand.
 */
public class ActivityFrontIdCardCaptureBinding {
    public final View autofocus;

    public final CameraPreView cameraView;

    public final PreviewView previewView;

    protected FrontIdCardCaptureActivity.ProxyClick mClick;

    protected ActivityFrontIdCardCaptureBinding(View autofocus, CameraPreView cameraView, PreviewView previewView) {
        this.autofocus = autofocus;
        this.cameraView = cameraView;
        this.previewView = previewView;
    }

    public void setClick(FrontIdCardCaptureActivity.ProxyClick click) {
        mClick = click;
    }

    public static ActivityFrontIdCardCaptureBinding bind(View view) {
        // BaseActivity reaches this method by reflection as bind(View). findViewById returns null
        // for an id that is not in the tree, so a missing view leaves its field null instead of
        // failing here.
        return new ActivityFrontIdCardCaptureBinding(view.findViewById(R.id.autofocus),
                view.findViewById(R.id.cameraView), view.findViewById(R.id.previewView));
    }
}
