// Stand-in for the electronic-contract signing SDK that MainActivity hands an "ess" socket message to
// (flow id, approver name and mobile). Plain: the request is logged and no signing page opens.
package contract;

import android.app.Activity;
import android.util.Log;

public class ContractSigner {
    public void startSign(Activity activity, String flowId, String approverName, String approverMobile) {
        Log.i("ContractSigner", "sign request for flow " + flowId);
    }
}
