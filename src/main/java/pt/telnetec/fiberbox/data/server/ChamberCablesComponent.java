package pt.telnetec.fiberbox.data.server;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import pt.telnetec.fiberbox.data.objects.ChamberCable;

/**
 * A "chamberscables_a" to "_d" section: its name and the cables of that mask.
 */
@Getter
@AllArgsConstructor
public class ChamberCablesComponent
{
    private String name;
    private List<ChamberCable> values;
}
