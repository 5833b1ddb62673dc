/*
 * Runnable wrapper that lets DataRepository run its avatar preparation on a separate thread.
 */
package cn.ixneto.appring.data;

class PrepareAvatarTask implements Runnable{

    final DataRepository repository;

    PrepareAvatarTask(DataRepository repository){
        this.repository=repository;
    }

    @Override
    public void run() {
        repository.prepareAvatars();
    }
}
