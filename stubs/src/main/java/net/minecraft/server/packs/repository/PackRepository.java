// Stand-in for Minecraft's pack repository: the stand-in game brings no packs of its own.
package net.minecraft.server.packs.repository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.server.packs.PackResources;

public class PackRepository {
    private Map<String, Pack> available = Map.of();
    private List<Pack> selected = List.of();

    public void reload() {
        available = discoverAvailable();
        setSelected(getSelectedIds());
    }

    /**
     * Always empty in this stub; Minecraft gathers packs from its repository sources.
     */
    private Map<String, Pack> discoverAvailable() { return Map.of(); }

    public boolean isAvailable(String id) { return available.containsKey(id); }
    public Collection<String> getSelectedIds() { return selected.stream().map(Pack::getId).toList(); }
    public void setSelected(Collection<String> ids) { selected = ids.stream().distinct().map(available::get).filter(Objects::nonNull).toList(); }

    /** Opens the selected packs, top pack first. */
    public List<PackResources> openAllSelected() {
        List<PackResources> open = new ArrayList<>();
        for (Pack pack : selected) open.addAll(0, pack.open().toList());
        return open;
    }
}
