/*
 * Picks the avatar drawable for a family-relation code. Codes 1 to 14 each map to their own
 * bd_relation image, and anything else falls back to a default avatar.
 */
package cn.ixneto.appring.guardian;

import android.widget.ImageView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;

/**
 * @desc: 亲情关系图片帮助类
 */
public class RelationImageHelper {
    private static final String TAG = "k";

    public static void setRelationImage(ImageView imageView, int relation) {
        // Each case breaks right after setting its image, so exactly one resource is applied per
        // call.
        switch (relation) {
            case 1:
                imageView.setImageResource(R.drawable.bd_relation_1);
                break;
            case 2:
                imageView.setImageResource(R.drawable.bd_relation_2);
                break;
            case 3:
                imageView.setImageResource(R.drawable.bd_relation_3);
                break;
            case 4:
                imageView.setImageResource(R.drawable.bd_relation_4);
                break;
            case 5:
                imageView.setImageResource(R.drawable.bd_relation_5);
                break;
            case 6:
                imageView.setImageResource(R.drawable.bd_relation_6);
                break;
            case 7:
                imageView.setImageResource(R.drawable.bd_relation_7);
                break;
            case 8:
                imageView.setImageResource(R.drawable.bd_relation_8);
                break;
            case 9:
                imageView.setImageResource(R.drawable.bd_relation_9);
                break;
            case 10:
                imageView.setImageResource(R.drawable.bd_relation_10);
                break;
            case 11:
                imageView.setImageResource(R.drawable.bd_relation_11);
                break;
            case 12:
                imageView.setImageResource(R.drawable.bd_relation_12);
                break;
            case 13:
                imageView.setImageResource(R.drawable.bd_relation_13);
                break;
            case 14:
                imageView.setImageResource(R.drawable.bd_relation_14);
                break;
            // Any code outside 1 to 14, including 0 and negatives (for example relation 15 or -1),
            // logs under the GuardianListAdapter tag and shows default_guardian_avatar.
            default:
                Logger.log("GuardianListAdapter", "use default image");
                imageView.setImageResource(R.drawable.default_guardian_avatar);
        }
    }
}
