package cn.ixneto.appring.ui.avtivity.component.guardian;

/**
 * 占位类
 */
class GuardianPlaceholder {
}
