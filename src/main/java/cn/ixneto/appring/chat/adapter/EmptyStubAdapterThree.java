package cn.ixneto.appring.chat.adapter;

/**
 * Declares an empty package-private class with no fields or methods.
 */
class EmptyStubAdapterThree {
}
