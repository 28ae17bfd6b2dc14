package com.dravivik.util.render;

import java.awt.image.BufferedImage;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

/**
 * Une implémentation basique d'une liste chainée de BufferedImage
 * conservée en mémoire cache.  Lorsque le garbage collector décide de
 * récupérer de la mémoire, les images qui ne sont plus utilisées seront
 * vidées de la mémoire et la place sera vidée.
 *
 *
 */
public class BufferedImagePool {
    /**
     * A doubly linked list with the newest entry at first. Each entry holds only a soft reference,
     * so the collector can clear an image while its entry stays in the list until a later scan
     * removes it.
     */
    private Entry first;
    private Entry last;
    private int size;
    
    /**
     * Une classe pour le stockage des objets BufferedImage dans la cache mémoire.
     */
    protected static class Entry {
        /**
         * Le prédécesseur de cette Entry.
         */
        protected Entry prev;
        /**
         * Le prochain Entry après celui-ci.
         */
        protected Entry next;
        /**
         * La BufferedImage référencée par cet Entry
         */
        protected Reference<BufferedImage> reference;
    }
    
    /**
     * Retourne le nombre d'objets présents dans cette liste.
     * @return Le nombre d'objets dans cette liste.
     */
    public int size() {
        // This counts entries, including those whose image has been collected but whose entry has
        // not been removed yet.
        return size;
    }
    
    /**
     * Obtient une image à partir de ce pool en mémoire cache qui
     * est au moins aussi grande que les dimensions données et possède le type
     * spécifié.  Si une telle image ne peut être trouvée dans cette pool
     * ou dans le mémoire cache, alors <code>null</code> est retourné.
     *
     * @param minWidth La largeur minimale de l'image recherchée.
     * @param minHeight La hauteur minimale de l'image recherchée.
     * @param type Le type de l'image recherchée.
     *
     * @return Une image correspondant à ces critères tirée du pool mémoire cache
     * ou <code>null</code> si cette image ne peut pas être trouvé dans le pool.*/
    public synchronized BufferedImage getBufferedImage(int minWidth, int minHeight, int type) {
        // The scan runs from newest to oldest, so the most recently put matching image is
        // returned. Entries whose image was collected are unlinked along the way.
        Entry entry = first;
        while(entry != null) {
            // Read before delEntry so the walk carries on past an entry that is unlinked.
            Entry next = entry.next;
            BufferedImage image = entry.reference.get();
            if(image == null) {
                delEntry(entry);
            } else if(image.getType() == type
            		&& image.getWidth() >= minWidth
            		&& image.getHeight() >= minHeight) {
                // A match leaves the pool, so an image goes to one caller at a time until it is
                // put back.
                delEntry(entry);
                return image;
            }
            entry = next;
        }
        return null;
    }
    
    /**
     * Place une image dans la cache mémoire.  La mémoire cache pourrait libérer cette
     * image à tout moment au cours futur.
     *
     * @param image Une image à placer dans la mémoire cache.
     */
    public synchronized void putBufferedImage(BufferedImage image) {
        if(image == null) {
            return;
        }
        Entry entry = new Entry();
        // The pool never keeps an image alive when memory runs short.
        entry.reference = new SoftReference<BufferedImage>(image);
        addEntry(entry);
    }
    
    /**
     * Permet de vider le pool des images mémoire cache.
     */
    public synchronized void clear() {
        Entry entry = first;
        while(entry != null) {
            Entry next = entry.next;
            BufferedImage image = entry.reference.get();
            if(image != null) {
                // Images still held are flushed to release their resources before the entry goes.
                image.flush();
            }
            delEntry(entry);
            entry = next;
        }
    }
    
    /**
     * Pushes at the head. The caller must hold the pool lock.
     */
    private void addEntry(Entry entry) {
        entry.prev = null;
        entry.next = first;
        
        if(first == null) {
            last = entry;
        } else {
            first.prev = entry;
        }
        
        first = entry;
        size++;
    }
    
    /**
     * Unlinks the entry and moves first or last when the entry is at an end. The entry's own links
     * are left as they are. The caller must hold the pool lock.
     */
    private void delEntry(Entry entry) {
        if(entry.prev == null) {
            first = entry.next;
        } else {
            entry.prev.next = entry.next;
        }
        
        if(entry.next == null) {
            last = entry.prev;
        } else {
            entry.next.prev = entry.prev;
        }
        
        size--;
    }
    
    /**
     * For subclasses that walk the list. They must synchronize on the pool while doing so.
     */
    protected Entry first() {
        return first;
    }
    
    protected Entry last() {
        return last;
    }
}
