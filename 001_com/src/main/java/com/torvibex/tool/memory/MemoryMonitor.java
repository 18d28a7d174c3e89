package com.torvibex.tool.memory;

import com.torvibex.tool.message.Message;

import java.util.ArrayList;

/**
 * Class to represent a memory monitor. A memory monitor allows to get the
 * total memory use of objects which implement MemoryUser and have added
 * themselves to the MemoryMonitor.
 */
public final class MemoryMonitor
{
    /**
     * Shared by the whole process. Every access goes through synchronized (users).
     */
    private static final ArrayList<MemoryUser> users = new ArrayList<>();
    
    private MemoryMonitor()
    {}
    
    /**
     * Adds a memory user to the memory monitor.
     * @param user User to add.
     */
    public static void addUser(final MemoryUser user)
    {
        synchronized (users)
        {
            // Duplicates are kept, so a user added twice is reported twice.
            users.add(user);
        }
    }

    /**
     * Removes a memory user from the memory monitor.
     * @param user User to remove.
     */
    public static void removeUser(final MemoryUser user)
    {
        synchronized (users)
        {
            // Removes only the first entry equal to user. A user added twice needs two removals.
            users.remove(user);
        }
    }
    
    /**
     * Lists all known memory uses in the form of a MemoryUse tree.
     * @return Root of tree containing memory uses.
     */
    public static MemoryUse listUse()
    {
        final MemoryUser[] userList;
        
        // Copy under the lock, then call users outside it. The lock is held only briefly, and a
        // user that adds or removes users during the walk does not disturb the iteration.
        synchronized (users)
        {
            userList = users.toArray(new MemoryUser[0]);
        }
        
        final MemoryUse useTree = new MemoryUse("memory");
        
        for (final MemoryUser user: userList)
        {
            // A failing user is logged and skipped so the rest are still listed. Anything it added
            // before failing stays in the tree.
            try
            {
                user.addMemoryUse(useTree);
            }
            catch (final Exception exception)
            {
                Message.printError("MemoryMonitor", exception,
                    "Error while adding memory use");
            }
        }
        
        // Must run after all users have added their entries. Totals stay 0 until this is called.
        useTree.computeTotalSize();
        
        return useTree;
    }
}
