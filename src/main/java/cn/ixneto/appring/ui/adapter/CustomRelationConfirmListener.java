/*
 * Positive-button handler for the custom relation dialog. When pressed, it copies the text typed
 * into the dialog's field into the target field, replacing whatever that field held.
 */
package cn.ixneto.appring.ui.adapter;

import android.content.DialogInterface;
import android.widget.EditText;

class CustomRelationConfirmListener implements DialogInterface.OnClickListener {

    final EditText targetEdit;   // 输出的亲属关系
    final EditText sourceEdit;  // 自定义亲属关系
    final RelationAdapter owner;

    CustomRelationConfirmListener(RelationAdapter owner, EditText targetEdit, EditText sourceEdit){
        this.owner = owner;
        this.targetEdit = targetEdit;
        this.sourceEdit = sourceEdit;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        targetEdit.setText(sourceEdit.getEditableText().toString());
    }
}
